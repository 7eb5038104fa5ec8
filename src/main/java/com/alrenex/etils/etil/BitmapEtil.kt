/*
 * Turns a bitmap upright for its EXIF orientation by building a Matrix for that orientation and
 * drawing a new bitmap through it.
 */
package com.alrenex.etils.etil

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

object BitmapEtil {

  /** The bitmap turned upright for its EXIF orientation; the same bitmap when nothing is needed. */
  fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
    val matrix = Matrix()
    when (orientation) {
      ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
      ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
      ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
      // Transpose is a 90° turn followed by a horizontal mirror, since postScale applies after the
      // rotation.
      ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.setRotate(90f); matrix.postScale(-1f, 1f) }
      ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
      ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.setRotate(-90f); matrix.postScale(-1f, 1f) }
      ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
      else -> return bitmap
    }
    // A 90° or -90° turn swaps the sides, so a 100×50 bitmap comes back 50×100.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
  }

}
