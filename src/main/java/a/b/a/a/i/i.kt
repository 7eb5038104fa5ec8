/*
 * Works out where an ImageView's image lands on screen and how much of it is visible.
 * computeVisibleRect takes the image's intended size and rebuilds the transform that the view's
 * scale type would apply within the padded content area. It maps the image bounds through that
 * transform, shifts them by padding and the view's position, and clips them to visibleViewRect.
 * The scale-type helpers serve only the fit-to-rectangle branch.
 */
package a.b.a.a.i

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.widget.ImageView
import kotlin.math.roundToInt

object i {
  val scaleToFitModes: Array<Matrix.ScaleToFit>


  init {
    scaleToFitModes = arrayOf(Matrix.ScaleToFit.FILL, Matrix.ScaleToFit.START, Matrix.ScaleToFit.CENTER, Matrix.ScaleToFit.END)
  }

  /**
   * MATRIX is 0, so after scaleToFit subtracts one, FIT_XY reads FILL and FIT_END (4) reads END;
   * any other type throws.
   */
  private fun toIndex(scaleType: ImageView.ScaleType): Int {
    when (scaleType) {
      ImageView.ScaleType.MATRIX -> return 0
      ImageView.ScaleType.FIT_XY -> return 1
      ImageView.ScaleType.FIT_START -> return 2
      ImageView.ScaleType.FIT_CENTER -> return 3
      ImageView.ScaleType.FIT_END -> return 4
      ImageView.ScaleType.CENTER -> return 5
      ImageView.ScaleType.CENTER_CROP -> return 6
      ImageView.ScaleType.CENTER_INSIDE -> return 7
      else -> throw NoWhenBranchMatchedException()
    }
  }

  private fun scaleToFit(scaleType: ImageView.ScaleType): Matrix.ScaleToFit {
    // Reached only for FIT_START, FIT_CENTER and FIT_END, which map to START, CENTER and END.
    return scaleToFitModes[toIndex(scaleType) - 1]
  }

  fun computeVisibleRect(desiredWidth: Int,
                         desiredHeight: Int,
                         viewRect: Rect,
                         visibleViewRect: Rect,
                         imageView: ImageView): Rect {
    val scaleType = imageView.scaleType

    // A copy, so the transforms below leave the matrix the view draws with unchanged.
    var imageMatrix: Matrix? = Matrix(imageView.imageMatrix)

    // E.g. a 200x100 view with 10 px padding on each side gives 180x80.
    val totalWidth = viewRect.width() - imageView.paddingLeft - imageView.paddingRight
    val totalHeight = viewRect.height() - imageView.paddingTop - imageView.paddingBottom

    var isExactSize = true
    // && binds before ||, so a negative desired size drops that axis from the check; with 180x80
    // content, a desired 100x50 is not exact.
    if (desiredWidth >= 0 && totalWidth != desiredWidth || desiredHeight >= 0 && totalHeight != desiredHeight) {
      isExactSize = false
    }

    val imageRect: Rect
    // With no positive desired size, or under FIT_XY, the image is taken to cover the whole
    // content area.
    if (desiredWidth > 0 && desiredHeight > 0 && ImageView.ScaleType.FIT_XY != scaleType) {
      imageRect = Rect(0, 0, desiredWidth, desiredHeight)

      // Estimate image point rect mapping (initially based on parameters, may be adjusted below for
      // specific scale modes).
      var imageRectD = RectF()
      val viewRectD = RectF()

      if (ImageView.ScaleType.MATRIX == scaleType) {
        // This may involve known matrix scale and translation
        if (imageMatrix!!.isIdentity) {
          // No transform to apply.
          imageMatrix = null
        }
      } else if (isExactSize) {
        // If the image is not a scaled version of the view size, do not
        // call/apply the scaling matrix. Simply translate the image.
        imageMatrix = null
      } else if (ImageView.ScaleType.CENTER == scaleType) {
        // E.g. 100x50 in 180x80 shifts by (40, 15), unscaled.
        imageMatrix!!.setTranslate(((totalWidth - desiredWidth) * 0.5f).roundToInt()
          .toFloat(), ((totalHeight - desiredHeight) * 0.5f).roundToInt().toFloat())
      } else if (ImageView.ScaleType.CENTER_CROP == scaleType) {
        val scale: Float
        val dx: Float
        val dy: Float
        // Cross-multiplying compares aspect ratios, and the larger scale is used so the image
        // covers both axes. For 100x50 in 180x80, 8000 < 9000, so the scale is 1.8 and dy is -5,
        // giving 0,-5,180,85.
        if (desiredWidth * totalHeight > totalWidth * desiredHeight) {
          scale = totalHeight.toFloat() / desiredHeight.toFloat()
          dx = (totalWidth - desiredWidth * scale) * 0.5f
          dy = 0.0f
        } else {
          scale = totalWidth.toFloat() / desiredWidth.toFloat()
          dx = 0.0f
          dy = (totalHeight - desiredHeight * scale) * 0.5f
        }
        imageMatrix!!.setScale(scale, scale)
        imageMatrix.postTranslate(dx.roundToInt().toFloat(), dy.roundToInt().toFloat())
      } else if (ImageView.ScaleType.CENTER_INSIDE == scaleType) {
        val scale: Float
        val dx: Float
        val dy: Float

        // E.g. 360x80 in 180x80 gives scale 0.5 and a rect of 0,20,180,60.
        if (desiredWidth <= totalWidth && desiredHeight <= totalHeight) {
          scale = 1.0f
        } else {
          val scaleX = totalWidth.toFloat() / desiredWidth.toFloat()
          val scaleY = totalHeight.toFloat() / desiredHeight.toFloat()
          scale = minOf(scaleX, scaleY)
        }
        dx = ((totalWidth - desiredWidth * scale) * 0.5f).roundToInt().toFloat()
        dy = ((totalHeight - desiredHeight * scale) * 0.5f).roundToInt().toFloat()

        imageMatrix!!.setScale(scale, scale)
        imageMatrix.postTranslate(dx, dy)
      } else {
        // Generate the required transform.

        imageRectD.set(0f, 0f, desiredWidth.toFloat(), desiredHeight.toFloat())
        viewRectD.set(0f, 0f, totalWidth.toFloat(), totalHeight.toFloat())
        imageMatrix!!.setRectToRect(imageRectD, viewRectD, scaleToFit(scaleType))
      }

      // Starts again from the unscaled bounds; a null matrix leaves them untransformed at the
      // origin.
      imageRectD = Rects.toRectF(imageRect)
      if (imageMatrix != null) {
        imageMatrix.mapRect(imageRectD)
      }
      imageRectD.round(imageRect)
    } else {
      imageRect = Rect(0, 0, totalWidth, totalHeight)
    }

    // Adjust offsets taking into account padding and position within parent.
    imageRect.offset(imageView.paddingLeft, imageView.paddingTop)
    imageRect.offset(viewRect.left, viewRect.top)
    // The offsets above put the rect in viewRect's coordinates, so it can be clipped against
    // visibleViewRect.
    return Rects.visiblePart(imageRect, visibleViewRect)
  }
}// Utility class.
