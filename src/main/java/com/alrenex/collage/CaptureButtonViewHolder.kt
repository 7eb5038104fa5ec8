/*
 * Binds one CaptureButtonModel to its row view. It sets a row background from ColorEtil.applyAlpha
 * with 0.9f, gives the preview image a solid fill in the collection color, sets the label and
 * wires a click to the listener. The cover photo tries the internal, thumbnail and external uris
 * in turn through nested onError callbacks. Only when all three fail does it hide the preview and
 * show the camera icon.
 */
package com.alrenex.collage

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.CaptureButtonItemBinding
import com.alrenex.etils.ImageEtil
import com.alrenex.etils.setBouncyClickListener
import com.alrenex.etils.etil.ColorEtil

class CaptureButtonViewHolder(
    private val binding: CaptureButtonItemBinding,
    private val listener: Listener
): RecyclerView.ViewHolder(binding.root) {
  interface Listener {
    fun onCaptureButtonPress(collectionId: String, captureButton: View)
  }

  fun bind(model: CaptureButtonModel) {
    val collectionColorWithAlpha = ColorEtil.applyAlpha(model.collectionColor, 0.9f)
    binding.root.setBackgroundColor(collectionColorWithAlpha)
    with (binding.collectionPreviewImage) {
      background = GradientDrawable().apply { setColor(model.collectionColor) }
    }
    binding.collectionLabel.text = model.collectionName
    binding.collectionLabel.setTextColor(Color.BLACK)

    // Local helper, so the innermost error callback can swap the preview for the camera icon.
    fun loadingImageFailed() {
      binding.collectionPreviewImage.isVisible = false
      binding.cameraIcon.isVisible = true
    }

    // Each bind starts from the preview shown, so the chain decides afresh for every model.
    binding.collectionPreviewImage.isVisible = true
    binding.cameraIcon.isVisible = false
    // Fall back from the internal to the thumbnail to the external uri, then show the camera icon
    ImageEtil.loadImage(binding.collectionPreviewImage, model.coverPhotoInternalUri, onError = {
      ImageEtil.loadImage(binding.collectionPreviewImage, model.coverPhotoThumbnailUri, onError = {
        ImageEtil.loadImage(binding.collectionPreviewImage, model.coverPhotoExternalUri, onError = {
          loadingImageFailed()
        })
      })
    })

    // Set again on every bind and replacing the previous listener, so a press reports the
    // collection id of the model now bound to this recycled row.
    binding.root.setBouncyClickListener {
      listener.onCaptureButtonPress(model.collectionId, binding.root)
    }
  }
}
