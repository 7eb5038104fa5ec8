/*
 * Shows a CameraX preview in a PreviewView and saves photos to files for one FragmentActivity.
 * onStartCamera starts the camera at once when the permission is held. Otherwise it asks for the
 * permission and starts on the grant, or on the next resume with the permission granted.
 * startCamera fetches the provider, and bindUseCases binds a preview and an image capture to the
 * activity's lifecycle. capture, focus and reverseCamera use what that binding leaves in camera
 * and imageCapture, and onDestroy clears it all.
 */
package com.alrenex.etils.ecamera

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.MeteringPoint
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alrenex.etils.etil.CrashEtil
import com.alrenex.etils.etil.FileEtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import timber.log.Timber

/**
 * Runs a CameraX preview and photo capture for one activity. A camera that can't be had is
 * reported through CrashEtil, never thrown.
 */
class CameraXControllerEtil(
    private val fragmentActivity: FragmentActivity,
    private val appName: String
) {

  /**
   * captureButtonId is passed through from capture unchanged, so a caller can tell which control
   * asked; internalUri is a file URI of the same saved file.
   */
  interface Callback {
    fun onCaptured(captureButtonId: String?, internalUri: Uri, file: File)
  }

  /**
   * Provider, capture and focus results are delivered on this main-thread executor.
   */
  private val mainExecutor = ContextCompat.getMainExecutor(fragmentActivity)
  private var previewView: PreviewView? = null
  private var callback: Callback? = null
  private var cameraProvider: ProcessCameraProvider? = null
  private var imageCapture: ImageCapture? = null
  private var camera: Camera? = null
  private var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
  /**
   * This is set while a permission request is pending. Whichever comes first, the grant or a
   * granted resume, starts the camera and clears the flag, so the other does nothing.
   */
  private var isWaitingForPermission = false

  // The permission answer may reach another controller of the same activity, so a waiting one
  // also starts when the activity resumes with the permission granted.
  private val resumeObserver = LifecycleEventObserver { _, event ->
    if (event == Lifecycle.Event.ON_RESUME && isWaitingForPermission && hasCameraPermission()) {
      startCamera()
    }
  }

  fun onStartCamera(previewView: PreviewView, callback: Callback) {
    this.previewView = previewView
    this.callback = callback
    if (hasCameraPermission()) {
      startCamera()
    } else {
      isWaitingForPermission = true
      fragmentActivity.lifecycle.addObserver(resumeObserver)
      // The answer reaches onRequestPermissionsResult only if the owner forwards it.
      ActivityCompat.requestPermissions(fragmentActivity, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
    }
  }

  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    if (requestCode != REQUEST_CODE_PERMISSIONS) return
    // An empty grantResults, as when the request is interrupted, counts as a refusal and shows the
    // toast.
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
      if (isWaitingForPermission) startCamera()
    } else {
      CrashEtil.logAndShowToast("Camera permission was not granted")
    }
  }

  private fun hasCameraPermission() = REQUIRED_PERMISSIONS.all {
    ContextCompat.checkSelfPermission(fragmentActivity, it) == PackageManager.PERMISSION_GRANTED
  }

  private fun startCamera() {
    isWaitingForPermission = false
    fragmentActivity.lifecycle.removeObserver(resumeObserver)
    try {
      // getInstance can throw, and a failed future rethrows from get, hence a catch for each path.
      val cameraProviderFuture = ProcessCameraProvider.getInstance(fragmentActivity)
      cameraProviderFuture.addListener({
        try {
          cameraProvider = cameraProviderFuture.get()
          bindUseCases()
        } catch (e: Exception) {
          CrashEtil.logAndShowToast("Camera is not available: ${e.message}")
        }
      }, mainExecutor)
    } catch (e: Exception) {
      CrashEtil.logAndShowToast("Camera is not available: ${e.message}")
    }
  }

  /** Binds a preview on the view and a photo capture to the activity's lifecycle. */
  private fun bindUseCases() {
    // Returns quietly when onDestroy has cleared the provider before the future completed.
    val cameraProvider = cameraProvider ?: return
    val previewView = previewView ?: return
    try {
      val preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
      val imageCapture = ImageCapture.Builder()
          .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
          .build()
      // ProcessCameraProvider is process-wide and unbindAll drops every use case it holds, so
      // rebinding with the other lens replaces the old pair.
      cameraProvider.unbindAll()
      camera = cameraProvider.bindToLifecycle(fragmentActivity, cameraSelector, preview, imageCapture)
      // imageCapture is set only after a successful bind and cleared on failure, so capture
      // reports not ready instead of using an unbound use case.
      this.imageCapture = imageCapture
    } catch (e: Exception) {
      camera = null
      imageCapture = null
      CrashEtil.logAndShowToast("Couldn't start the camera: ${e.message}")
    }
  }

  /** Takes a photo into the app's output folder; the callback gets it with captureButtonId. */
  fun capture(captureButtonId: String?) {
    val imageCapture = imageCapture
    if (imageCapture == null) {
      CrashEtil.logAndShowToast("Camera is not ready to take a photo")
      return
    }
    // Timestamps go down to milliseconds, and Locale.US keeps the digits ASCII, so names differ
    // unless two photos start in the same millisecond.
    val photoFilename = SimpleDateFormat(FILENAME_FORMAT, Locale.US).format(System.currentTimeMillis()) + ".jpg"
    val photoFile = File(FileEtil.getOutputDirectory(fragmentActivity, appName), photoFilename)
    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
    imageCapture.takePicture(outputOptions, mainExecutor, object : ImageCapture.OnImageSavedCallback {
      override fun onError(exception: ImageCaptureException) {
        CrashEtil.logAndShowToast("Failed to capture photo: ${exception.message}")
      }

      override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        Timber.d("Saved photo ${photoFile.path} for $captureButtonId")
        // callback is null after onDestroy, so a photo finishing later is saved but not delivered.
        callback?.onCaptured(captureButtonId, Uri.fromFile(photoFile), photoFile)
      }
    })
  }

  /** Switches between the back and the front camera and binds again. */
  fun reverseCamera() {
    // Any selector other than the default back one switches to the back camera.
    cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
      CameraSelector.DEFAULT_FRONT_CAMERA
    } else {
      CameraSelector.DEFAULT_BACK_CAMERA
    }
    // Without a provider only the choice changes, and the next startCamera binds with it.
    if (cameraProvider == null) {
      CrashEtil.log("Camera is not started, it will open with the switched lens")
      return
    }
    bindUseCases()
  }

  fun focus(meteringPoint: MeteringPoint) {
    val camera = camera
    if (camera == null) {
      CrashEtil.log("Camera is not ready to focus")
      return
    }
    val future = camera.cameraControl.startFocusAndMetering(FocusMeteringAction.Builder(meteringPoint).build())
    future.addListener({
      try {
        // get rethrows a failed or cancelled focus action, which is only logged.
        future.get()
      } catch (e: Exception) {
        CrashEtil.log("Focus and metering failed: ${e.message}")
      }
    }, mainExecutor)
  }

  fun onDestroy() {
    fragmentActivity.lifecycle.removeObserver(resumeObserver)
    // After this, capture and focus report not ready until onStartCamera runs again.
    cameraProvider?.unbindAll()
    cameraProvider = null
    imageCapture = null
    camera = null
    callback = null
  }

  companion object {
    private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
    /**
     * onRequestPermissionsResult ignores answers with any other code.
     */
    private const val REQUEST_CODE_PERMISSIONS = 10
    private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
  }
}
