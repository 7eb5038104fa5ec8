/*
 * Lets an activity pick an image, copying it into the app's files directory before giving the
 * listener the uri and the copy's path. onCreate must run first, because it registers both
 * launchers with the ActivityResultCaller, which must happen before the component is started.
 * launch either opens the picker directly or first requests READ_EXTERNAL_STORAGE, and the
 * permission callback opens the picker only when access is granted.
 */
package com.alrenex.etils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.alrenex.etils.etil.FileEtil
import timber.log.Timber
import java.io.File

class GalleryLauncherEtil(
  private val activity: Activity,
  private val activityResultCaller: ActivityResultCaller,
  private val listener: Listener,
) {

  /**
   * Both launchers are lateinit, so calling launch before onCreate throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var getContentLauncher: ActivityResultLauncher<String>
  private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

  private val activityFilesDir: File = activity.filesDir
  private val contentResolver = activity.contentResolver
  private val context = activity
  private val imageMimeType = "image/*"

  interface Listener {
    fun onGalleryFinished(selectedUri: Uri, filePath: String)
  }

  fun onCreate() {
    // Register the gallery launcher with a result callback
    getContentLauncher = activityResultCaller.registerForActivityResult(
      ActivityResultContracts.GetContent()
    ) { uriResult: Uri? ->
      if (uriResult == null) return@registerForActivityResult

      // A cancelled pick yields null and returns above without notifying the listener; otherwise
      // FileEtil copies the content into filesDir, and the listener receives the copy's path.
      val selectedImagePath =
        FileEtil.saveTemporaryFile(contentResolver, uriResult, activityFilesDir).path

      listener.onGalleryFinished(
        selectedUri = uriResult,
        filePath = selectedImagePath
      )
    }

    requestPermissionLauncher = activityResultCaller.registerForActivityResult(
      ActivityResultContracts.RequestPermission()
    ) { isGranted ->
      if (isGranted) {
        Timber.d("Permission was granted for camera")
        getContentLauncher.launch(imageMimeType)
      } else {
        // A denial is only logged; the listener is not called.
        Timber.d("Permission was rejected for camera")
      }
    }
  }

  fun launch() {
    // Android 13 and later never grant READ_EXTERNAL_STORAGE, and the picker needs no permission.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      getContentLauncher.launch(imageMimeType)
      return
    }
    when (ContextCompat.checkSelfPermission(
      context,
      Manifest.permission.READ_EXTERNAL_STORAGE
    )) {
      PackageManager.PERMISSION_GRANTED -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissionLauncher.launch(
              Manifest.permission.READ_EXTERNAL_STORAGE,
            )
          } else {
            getContentLauncher.launch(imageMimeType)
          }
        } else {
          // Below API 23, permissions are granted at install time, so no runtime request is made.
          getContentLauncher.launch(imageMimeType)
        }
      }
      else -> {
        // Any state other than granted triggers the request; the picker then opens only from the
        // permission callback.
        requestPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
      }
    }
  }

}
