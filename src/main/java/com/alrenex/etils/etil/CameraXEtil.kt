package com.alrenex.etils.etil

import android.view.View
import androidx.camera.view.PreviewView

/**
 * Shared settings for CameraXEtilActivity; its caller sets them before starting the activity.
 */
object CameraXEtil {
  /**
   * lateinit: reading rootView or appName before the caller sets them throws.
   */
  lateinit var rootView: View
  lateinit var appName: String
  var isCameraEnabled: Boolean = true
  var isGalleryEnabled: Boolean = false
  var viewFinder: PreviewView? = null
  var captureButton: View? = null
}
