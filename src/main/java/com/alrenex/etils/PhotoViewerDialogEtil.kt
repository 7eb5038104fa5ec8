/*
 * Shows a photo in a floating dialog fragment. Two image views are loaded: one from the optional
 * first uri with the true flag, and one from the required final uri with false. Both sit in a
 * container whose corners are rounded by cornerRadius. onCreateView must fill binding before
 * calling the superclass, because getContentRootView reads it. A tap on the root dismisses with
 * the exit animation; that listener is set in onResume and cleared in onPause, so it is live only
 * while resumed.
 */
package com.alrenex.etils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alrenex.etils.databinding.PhotoViewerDialogEtilBinding
import com.alrenex.etils.etil.dpToPx
import com.alrenex.etils.eui.ContentFloatingFragmentEtil

class PhotoViewerDialogEtil(
    private val loadFirstUri: String? = null,
    private val loadFinalUri: String,
    overrideMarginHorizontal: Int = 0,
    private val cornerRadius: Int = 24.dpToPx,
    private val overrideEnterAnimDurationMillis: Long? = null,
    private val overrideExitAnimDurationMillis: Long? = null,
) : ContentFloatingFragmentEtil(
    overrideMarginHorizontal = overrideMarginHorizontal,
    overrideEnterAnimDurationMillis = overrideEnterAnimDurationMillis,
    overrideExitAnimDurationMillis = overrideExitAnimDurationMillis
) {

  companion object {
    val TAG = "PhotoViewerDialogEtil"
  }

  private lateinit var binding: PhotoViewerDialogEtilBinding

  override fun getContentRootView(): View? {
    return binding.root
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = PhotoViewerDialogEtilBinding.inflate(inflater, container, false)

    binding.imageContainer.setCornerRadius(cornerRadius)

    ImageEtil.loadImage(binding.firstLoadImageView, loadFirstUri, true)

    ImageEtil.loadImage(binding.finalLoadImageView, loadFinalUri, false)

    // This returns the superclass view rather than binding.root; binding was inflated without
    // being attached to the container.
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
    attachListeners()
  }

  override fun onPause() {
    super.onPause()
    detachListeners()
  }

  private fun attachListeners() {
    binding.root.setBouncyClickListener {
      dismissWithExitAnimation()
    }
  }

  private fun detachListeners() {
    binding.root.setBouncyClickListener(null)
  }

}
