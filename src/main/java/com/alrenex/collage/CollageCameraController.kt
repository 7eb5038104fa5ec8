/*
 * Wraps one CameraXControllerEtil, built from the activity and appName, and passes start, capture,
 * camera reversal and focus calls straight to it. Capture results reach the caller only through
 * the Callback given to onStartCamera, which is adapted here into the helper's own callback type.
 */
package com.alrenex.collage

import android.net.Uri
import androidx.camera.core.MeteringPoint
import androidx.camera.view.PreviewView
import androidx.fragment.app.FragmentActivity
import com.alrenex.etils.ecamera.CameraXControllerEtil
import java.io.File

class CollageCameraController(
  private val fragmentActivity: FragmentActivity,
  appName: String
) {

  private val cameraXControllerEtil = CameraXControllerEtil(fragmentActivity, appName)

  fun onStartCamera(previewView: PreviewView, callback: Callback) {
    cameraXControllerEtil.onStartCamera(previewView, callback = object : CameraXControllerEtil.Callback {
      override fun onCaptured(captureButtonId: String?, internalUri: Uri, file: File) {
        callback.onCaptured(captureButtonId, internalUri, file)
      }
    })
  }

  /**
   * The collectionId is the helper's only capture argument; the result arrives later through the
   * onStartCamera Callback, not as a return value.
   */
  fun captureForCollection(collectionId: String) {
    cameraXControllerEtil.capture(collectionId)
  }

  fun reverseCamera() {
    cameraXControllerEtil.reverseCamera()
  }

  fun focusClick(autoFocusPoint: MeteringPoint) {
    cameraXControllerEtil.focus(autoFocusPoint)
  }

  interface Callback {
    fun onCaptured(captureButtonId: String?, internalUri: Uri, file: File)
  }
}
