package com.alrenex.etils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView

import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.Volley
import com.alrenex.etils.etil.BitmapEtil
import com.alrenex.etils.etil.CrashEtil
import com.alrenex.etils.etil.Etil
import com.alrenex.etils.etil.FileEtil

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

import timber.log.Timber

object PictureEtil {

  /**
   * Makes a bitmap into a jpeg and inserts into the content resolver, then returns the filepath.
   */
  fun insertImage(cr: ContentResolver, source: Bitmap?, title: String?, description: String?): String? {
    var stringUrl: String? = null /* value to be returned */
    var url: Uri? = null
    try {
      val values = ContentValues()
      values.put(MediaStore.Images.Media.TITLE, title)
      values.put(MediaStore.Images.Media.DISPLAY_NAME, title)
      values.put(MediaStore.Images.Media.DESCRIPTION, description)
      values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
      // Add the date meta data; the date added is in seconds, the date taken in milliseconds
      values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
      values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
      url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

      if (source != null) {
        if (url != null) {
          val imageOut = cr.openOutputStream(url)
          try {
            // Quality 50 trades size for detail on the full image; the thumbnail below uses 100
            // since it is tiny.
            source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut)
          } finally {
            // The stream is closed even when compress throws; openOutputStream may return null,
            // hence the safe call.
            imageOut?.close()
          }

          // The row id is the last path segment of the inserted uri and links the thumbnail to
          // this image.
          val id = ContentUris.parseId(url)
          // Fetch the mini thumbnail and store a scaled micro copy of it
          val miniThumb = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null)
          // The mini thumbnail is scaled to a 50 by 50 micro copy; this throws if getThumbnail
          // returned null, which the catch above handles.
          storeThumbnail(cr, miniThumb, id, 50f, 50f, MediaStore.Images.Thumbnails.MICRO_KIND)
        }
      } else {
        // With no bitmap there is nothing to write, so the empty row just inserted is removed and
        // null is returned.
        if (url != null) {
          cr.delete(url, null, null)
        }
        url = null
      }
    } catch (e: Exception) {
      CrashEtil.logAndShowToast("Exception while inserting using content resolver: ${e.message}")
      // Any failure after the insert deletes the partly written row, so the gallery never keeps an
      // empty entry.
      if (url != null) {
        cr.delete(url, null, null)
        url = null
      }
    }

    if (url != null) {
      stringUrl = url.toString()
    }

    return stringUrl
  }

  /**
   * Scales the source bitmap to the given size and stores it as a thumbnail of the given kind
   * for the image with the given id.
   */
  private fun storeThumbnail(cr: ContentResolver, source: Bitmap, id: Long, width: Float, height: Float, kind: Int): Bitmap? {
    // create the matrix to scale it
    val matrix = Matrix()

    // Scale factors map the source onto the target size, e.g. a 400 by 200 bitmap to 50 by 50
    // gives 0.125 and 0.25.
    val scaleX = width / source.width
    val scaleY = height / source.height

    matrix.setScale(scaleX, scaleY)

    var thumb = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)

    val values = ContentValues(4)
    values.put(MediaStore.Images.Thumbnails.KIND, kind)
    values.put(MediaStore.Images.Thumbnails.IMAGE_ID, id.toInt())

    // Height and width are read from the scaled bitmap, so rounding in createBitmap is reflected
    // in the row.
    values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb.height)
    values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.width)

    val url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values)
    if (url == null) return null
    try {
      // A null stream or an IO failure returns null, leaving the inserted thumbnail row in place.
      val thumbOut = cr.openOutputStream(url) ?: return null
      thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut)
      thumbOut.close()
      return thumb
    } catch (ex: FileNotFoundException) {
      return null
    } catch (ex: IOException) {
      return null
    }
  }

  /** Convenience function to #insertImage with provided values; handles the loading of the image from storage */
  fun loadAndInsertImageIntoGallery(contentResolver: ContentResolver, file: File, uniqueFilename: String, description: String = "") {
    val path = file.path
    val rawBitmap = BitmapFactory.decodeFile(path)
    val ei = ExifInterface(path)
    val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
    // The pixels are rotated to match the EXIF orientation so the gallery copy shows upright
    // without relying on the tag.
    val bitmap = BitmapEtil.rotateBitmap(rawBitmap, orientation)
    insertImage(contentResolver, bitmap, uniqueFilename, description)
  }

  /**
   * When you want to download an image from the cloud and display it in the user's gallery, this is
   * really useful to streamline the process of getting there.
   */
  fun downloadNetworkUriAndAddToGallery(context: Context, networkUri: String, folderName: String, filename: String, isPng: Boolean, downloadCompleteToastMessage: String? = null) {
    val queue = Volley.newRequestQueue(context)
    val imageRequest = ImageRequest(
        networkUri,
        { bitmap ->
          FileEtil.saveBitmapToExternalFolder(context, bitmap, folderName, filename, isPng)
          if (downloadCompleteToastMessage != null) {
            Etil.showCustomToast(context, downloadCompleteToastMessage)
          }
        },
        0,
        0,
        ImageView.ScaleType.CENTER_CROP,
        Bitmap.Config.ARGB_8888
    ) { error ->
      Timber.e("Failed to download network uri $networkUri, error message: ${error.message}")
    }
    // Each call builds a new request queue, stopped once its one request is finished; the result
    // is only written and toasted on success, while errors are just logged.
    queue.addRequestFinishedListener<Bitmap> { queue.stop() }
    queue.add(imageRequest)
  }

}
