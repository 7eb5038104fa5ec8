package com.alrenex.collage

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.test.runner.lifecycle.ApplicationLifecycleCallback
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.ApplicationStage
import org.robolectric.Robolectric

/**
 * The part of Android's start that Robolectric leaves out: as ActivityThread does, the content providers the
 * manifest declares (FirebaseInitProvider, FileProvider) are created before Application.onCreate. A test class
 * that uses it is @LazyApplication(LazyLoad.ON) and calls install() before it first touches the application.
 */
object AndroidHost {
  private val createProviders = ApplicationLifecycleCallback { application: Application, stage: ApplicationStage ->
    if (stage == ApplicationStage.PRE_ON_CREATE) {
      val info = application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS)
      info.providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
      }
    }
  }

  fun install() {
    val registry = ApplicationLifecycleMonitorRegistry.getInstance()
    registry.removeLifecycleCallback(createProviders)
    registry.addLifecycleCallback(createProviders)
  }
}
