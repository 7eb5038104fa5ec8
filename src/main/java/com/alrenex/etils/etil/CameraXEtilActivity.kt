/*
 * Reads its layout, viewfinder, capture button and feature flags from fields on CameraXEtil, so
 * those must be set before the activity starts. onCreate sets the content view, picks the output
 * directory and wires the capture button. If the camera is enabled, it either binds the camera at
 * once or asks for permission, and onRequestPermissionsResult binds once access is granted.
 * initCamera binds a preview and an ImageCapture use case to this activity's lifecycle. takePhoto
 * then writes a timestamped JPEG into the output directory and has the media scanner index it.
 */
package com.alrenex.etils.etil

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import com.alrenex.etils.setBouncyClickListener
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraXEtilActivity : AppCompatActivity() {

  /**
   * Stays null until the camera provider listener in initCamera runs, so takePhoto ignores presses
   * made before binding.
   */
  private var imageCapture: ImageCapture? = null

  private lateinit var outputDirectory: File
  private var cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()

  /**
   * The trailing milliseconds keep two photos taken within the same second from getting the same
   * file name.
   */
  private val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
  private val REQUEST_CODE_PERMISSIONS = 10
  private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA) // TODO: figure out how to make this custom per intent

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(CameraXEtil.rootView)

    outputDirectory = FileEtil.getOutputDirectory(this, CameraXEtil.appName)

    initListeners()
    if (CameraXEtil.isCameraEnabled) {
      initCameraOrRequestPermissions()
    }
    if (CameraXEtil.isGalleryEnabled) {
      // TODO: init gallery
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    cameraExecutor.shutdown()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Only the code sent by initCameraOrRequestPermissions is handled, and access is re-checked
    // through checkSelfPermission rather than read from grantResults.
    if (requestCode == REQUEST_CODE_PERMISSIONS) {
      if (isAllPermissionsGranted()) {
        initCamera()
      } else {
        Etil.showToast(this, "Permissions not granted by the user")
      }
    }
  }

  private fun isAllPermissionsGranted() = REQUIRED_PERMISSIONS.all {
    ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
  }

  private fun initCamera() {
    val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
    // Runs on the main executor once the provider is ready; viewFinder is force-unwrapped, so a
    // missing viewfinder throws here.
    cameraProviderFuture.addListener({
      val cameraProvider = cameraProviderFuture.get()

      val preview = Preview.Builder()
          .build().also {
            it.setSurfaceProvider(CameraXEtil.viewFinder!!.surfaceProvider)
          }

      imageCapture = ImageCapture.Builder()
          .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
          .build()

      val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

      try {
        // Clearing earlier bindings first means a second initCamera call starts from no bound use
        // cases before the back camera is bound with preview and capture.
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture)
      } catch(exc: Exception) {
        Timber.e(exc, "Use case binding failed")
      }

    }, ContextCompat.getMainExecutor(this))
  }

  private fun initListeners() {
    if (CameraXEtil.isCameraEnabled) {
      CameraXEtil.captureButton?.setBouncyClickListener {
        takePhoto()
      }
    }
  }

  private fun takePhoto() {
    // A local copy keeps the capture object stable for this whole call, even though the field is
    // mutable.
    val imageCapture = imageCapture ?: return

    val photoFilename = SimpleDateFormat(FILENAME_FORMAT, Locale.getDefault())
        .format(System.currentTimeMillis()) + ".jpg"
    val photoFile = File(outputDirectory, photoFilename)

    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

    imageCapture.takePicture(
        outputOptions, ContextCompat.getMainExecutor(this),
        object: ImageCapture.OnImageSavedCallback {
          override fun onError(exc: ImageCaptureException) {
            CrashEtil.logAndShowToast("Failed to capture photo: ${exc.message}")
          }

          override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            // The Uri comes from the file this method chose, not from the callback's output
            // results.
            val callbackPhotoUri = Uri.fromFile(photoFile)
            Timber.d("Saved photo with filename: $photoFilename and $callbackPhotoUri")

            // The ".jpg" extension is mapped to its MIME type and passed to the scanner alongside
            // the absolute path.
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(callbackPhotoUri.toFile().extension)
            MediaScannerConnection.scanFile(this@CameraXEtilActivity,
                arrayOf(callbackPhotoUri.toFile().absolutePath),
                arrayOf(mimeType)
            ) { _, uri ->
              Timber.d("Image capture scanned into media store: $uri")
            }
          }
        }

    )
  }

  /**
   * Called from onCreate only when the camera is enabled, so a denied permission leaves the
   * activity without a preview.
   */
  private fun initCameraOrRequestPermissions() {
    if (isAllPermissionsGranted()) {
      initCamera()
    } else {
      ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
    }
  }

}
