/*
 * Inflates the camera screen, hands its flash, capture-button list and preview views to a
 * presenter, and forwards the presenter's capture and focus callbacks to a host-supplied Listener.
 * It also pulses the reverse button's color and reports its clicks. The host must assign listener
 * before onCreateView runs, because that method calls it once the preview is set up. onDestroyView
 * stops the animation and then tears down the presenter.
 */
package com.alrenex.collage

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.MeteringPoint
import androidx.camera.view.PreviewView
import com.alrenex.collage.databinding.MainActivityCameraFragmentBinding
import com.alrenex.etils.BaseFragmentEtil_useFloatingBaseFragment
import com.alrenex.etils.etil.ColorEtil
import com.alrenex.etils.setBouncyClickListener

class MainActivityCameraFragment() : BaseFragmentEtil_useFloatingBaseFragment() {

  /**
   * Reading this lateinit before it is assigned throws, so it must be set before onCreateView and
   * before any presenter callback fires.
   */
  lateinit var listener: Listener

  private lateinit var binding: MainActivityCameraFragmentBinding
  private lateinit var valueAnimator: ValueAnimator

  /**
   * The presenter is built with the fragment, but its callbacks read listener only when they fire,
   * so a listener assigned later is still reached.
   */
  private val cameraFragmentPresenter = MainActivityCameraFragmentPresenter(object : MainActivityCameraFragmentPresenter.Listener {
    override fun onCaptureButtonPress(collectionId: String) {
      listener.onCaptureButtonPress(collectionId)
    }
    override fun onFocusClick(autoFocusPoint: MeteringPoint) {
      listener.onFocusClick(autoFocusPoint)
    }
  })

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = MainActivityCameraFragmentBinding.inflate(inflater, container, false)
    cameraFragmentPresenter.onCreate(
        context = requireContext(),
        rootView = binding.root,
        flash = binding.flash,
        captureButtonRecyclerView = binding.captureButtonRecyclerView,
        cameraPreviewView = binding.cameraPreviewView)

    // Pulse the reverse button's color between black and white indefinitely
    valueAnimator = ValueAnimator.ofFloat(0f, 1f)
    valueAnimator.addUpdateListener { animation ->
      val percentProgress = animation.getAnimatedValue() as Float
      val intermediateColor = ColorEtil.getIntermediateColor(Color.BLACK, Color.WHITE, percentProgress)
      binding.cameraReverseButton.customColor = intermediateColor
    }
    valueAnimator.setDuration(3_000)
    // REVERSE with INFINITE makes each 3-second leg go black to white, then back, with no jump at
    // the wrap; onDestroyView cancels it.
    valueAnimator.repeatMode = ValueAnimator.REVERSE
    valueAnimator.repeatCount = ValueAnimator.INFINITE
    valueAnimator.start()

    binding.cameraReverseButton.setBouncyClickListener { listener.onCameraReverseButtonClick() }

    // Called after presenter.onCreate, so the host gets a preview view the presenter has already
    // received.
    listener.onCameraViewsReady(binding.cameraPreviewView)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cancelling here stops update callbacks from writing into views that belong to the destroyed
    // layout.
    valueAnimator.cancel()
    cameraFragmentPresenter.onDestroy()
  }

  interface Listener {
    fun onCaptureButtonPress(collectionId: String)
    fun onCameraReverseButtonClick()
    fun onFocusClick(autoFocusPoint: MeteringPoint)
    fun onCameraViewsReady(previewView: PreviewView)
  }
}
