/*
 * Loads an image from a string uri into an ImageView with Glide, optionally showing a small
 * rounded spinner as the placeholder while it loads. A null uri or a failed load calls the
 * optional onError callback instead. An IllegalArgumentException thrown while building the request
 * is logged and swallowed.
 */
package com.alrenex.etils

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alrenex.etils.etil.getDpToPx
import timber.log.Timber

class ImageEtil {
  companion object {
    fun loadImage(
        imageView: ImageView,
        uri: String?,
        shouldShowLoadingSpinner: Boolean = true,
        onError: (() -> Unit)? = null
    ) {
      // The spinner is built every time, but started only when it is shown as the placeholder.
      val circularProgressDrawable = CircularProgressDrawable(imageView.context)
      circularProgressDrawable.strokeWidth = getDpToPx(1f)
      circularProgressDrawable.strokeCap = Paint.Cap.ROUND
      circularProgressDrawable.centerRadius = getDpToPx(15f)

      // A null uri skips Glide entirely, so the view keeps whatever it showed before and only
      // onError runs.
      if (uri == null) {
        onError?.invoke()
        return
      }

      Timber.d("Trying to load uri: $uri")

      try {
        val request = Glide
            .with(imageView.context)
            .load(uri)

        if (shouldShowLoadingSpinner) {
          request.placeholder(circularProgressDrawable)
          circularProgressDrawable.start()
        }

        request
            .addListener(object: RequestListener<Drawable> {
              override fun onLoadFailed(
                  e: GlideException?,
                  model: Any?,
                  target: Target<Drawable>?,
                  isFirstResource: Boolean
              ): Boolean {
                Timber.d("Failed to load uri: $uri")
                // Posted to the view's thread so the callback runs on the main thread after
                // Glide's listener has returned.
                imageView.post { onError?.invoke() }
                // Returning false lets Glide continue its normal failure handling, such as showing
                // an error drawable if one is set.
                return false
              }

              override fun onResourceReady(
                  resource: Drawable?,
                  model: Any?,
                  target: Target<Drawable>?,
                  dataSource: DataSource?,
                  isFirstResource: Boolean
              ): Boolean {
                return false
              }
            })
            .into(imageView)

      } catch (e: IllegalArgumentException) {
        Timber.e("Error while trying to load image in activity: ${e.message}")
        e.printStackTrace()
      }
    }
  }
}
