package com.alrenex.collage

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.test.runner.lifecycle.ApplicationLifecycleCallback
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.ApplicationStage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The part of Android's start that Robolectric leaves out: as an install does, the normal permissions the manifest
 * asks for are granted, and as ActivityThread does, the content providers the manifest declares
 * (FirebaseInitProvider, FileProvider) are created before Application.onCreate. A test class
 * that uses it is @LazyApplication(LazyLoad.ON) and calls install() before it first touches the application.
 */
object AndroidHost {
  /**
   * Only these are granted; anything else the manifest asks for, such as CAMERA, a test grants
   * itself.
   */
  private val normalPermissions = setOf(
      Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK,
      Manifest.permission.VIBRATE)

  /**
   * Runs at PRE_ON_CREATE, so providers exist before Application.onCreate, as on a device.
   */
  private val createProviders = ApplicationLifecycleCallback { application: Application, stage: ApplicationStage ->
    if (stage == ApplicationStage.PRE_ON_CREATE) {
      val info = application.packageManager.getPackageInfo(
          application.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_PERMISSIONS)
      shadowOf(application).grantPermissions(*info.requestedPermissions.filter { it in normalPermissions }.toTypedArray())
      // Nothing is created when the manifest declares no providers.
      info.providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
      }
    }
  }

  fun install() {
    val registry = ApplicationLifecycleMonitorRegistry.getInstance()
    // Removed first so install() from each @Before leaves one callback; two would create every
    // provider twice.
    registry.removeLifecycleCallback(createProviders)
    registry.addLifecycleCallback(createProviders)
  }
}
