package com.alrenex.etils

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import timber.log.Timber

/** Define what an "image file" is so its id can be inserted using [PictureEtil.loadAndInsertImageIntoGallery]
 *  after it's been taken by the camera. */
class CameraLauncherEtil(
  private val activity: Activity,
  private val activityResultCaller: ActivityResultCaller,
  /** Needed to build the FileProvider authority ("<applicationId>.fileprovider") */
  private val buildConfigApplicationId: String,
  private val analyticsListener: AnalyticsListener? = null,
  private val listener: Listener
) {

  interface Listener {
    fun onCameraFinished(internalUri: Uri, filePath: String)
  }

  interface AnalyticsListener {
    fun logCameraSuccess()
    fun logCameraFailure()
  }

  private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
  private lateinit var takePictureLauncher: ActivityResultLauncher<Uri>

  private val contentResolver = activity.contentResolver

  private val context = activity
  private val activityFilesDir = activity.filesDir
  private lateinit var internalUri: Uri
  private lateinit var file: File

  /**
   * Must run before launch(), and before the activity is started, because
   * registerForActivityResult needs that and the lateinit launchers are set here.
   */
  fun onCreate() {
    takePictureLauncher = activityResultCaller.registerForActivityResult(ActivityResultContracts.TakePicture()) { wasSuccessful ->
      if (wasSuccessful) {
        analyticsListener?.logCameraSuccess()
      } else {
        analyticsListener?.logCameraFailure()
      }

      // The listener is told before the gallery insert runs.
      if (wasSuccessful) {
        listener.onCameraFinished(internalUri, file.path)

        PictureEtil.loadAndInsertImageIntoGallery(contentResolver, file, file.name)
      }
    }

    requestPermissionLauncher = activityResultCaller.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
      if (isGranted) {
        // Granted
        Timber.d("Permission was granted for camera")
        // Only reached when the user grants the permission; on denial nothing is launched and the
        // listener is never called.
        takePictureLauncher.launch(internalUri)
      } else {
        // Permission denied!
        Timber.d("Permission was rejected for camera")
      }
    }
  }

  fun launch() {
    // Each launch gets its own file, named with second precision by the time of the launch, e.g.
    // 20240101_120000.jpg.
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    file = File(activityFilesDir, "${timeStamp}.jpg")
    // The authority must match the FileProvider declared in the manifest, or getUriForFile throws.
    internalUri = FileProvider.getUriForFile(context, "$buildConfigApplicationId.fileprovider", file)

    val selfPermissionReadCamera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
    val hasCameraPermission = (selfPermissionReadCamera == PackageManager.PERMISSION_GRANTED)

    if (hasCameraPermission) {
      // Camera permission is already allowed
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Even with the permission granted, the rationale case sends the flow through the
        // permission request again before the camera opens.
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
          requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
          takePictureLauncher.launch(internalUri)
        }
      } else {
        takePictureLauncher.launch(internalUri)
      }

    } else {
      // Camera permission not allowed yet
      requestPermissionLauncher.launch(Manifest.permission.CAMERA)
    }
  }

}
