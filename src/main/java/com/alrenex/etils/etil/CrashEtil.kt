package com.alrenex.etils.etil

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Logs through Crashlytics and Timber; logAndShowToast also records a non-fatal and tells the user
 * with a toast on the main thread. Works (logging only) before init.
 */
object CrashEtil {

  private var appContext: Context? = null
  private var crashlytics: FirebaseCrashlytics? = null

  /**
   * @param isCrashlyticsCollectionEnabled passed as given to Crashlytics' collection switch; with
   * false the reports stay on the device until collection is enabled.
   */
  fun init(context: Context, firebaseCrashlytics: FirebaseCrashlytics, isCrashlyticsCollectionEnabled: Boolean) {
    // The application context is kept, so a pending toast never holds an activity.
    appContext = context.applicationContext ?: context
    crashlytics = firebaseCrashlytics
    firebaseCrashlytics.setCrashlyticsCollectionEnabled(isCrashlyticsCollectionEnabled)
  }

  fun log(message: String) {
    Timber.i(message)
    crashlytics?.log(message)
  }

  fun logAndShowToast(message: String) {
    Timber.e(message)
    crashlytics?.log(message)
    // A made-up exception so the message is also recorded as a non-fatal.
    crashlytics?.recordException(Exception(message))
    showToast(message)
  }

  fun logAndShowToast(throwable: Throwable) {
    Timber.e(throwable)
    crashlytics?.recordException(throwable)
    // A throwable with no message toasts its toString instead.
    showToast(throwable.message ?: throwable.toString())
  }

  private fun showToast(message: String) {
    // Before init there is no context, so only the logging happens.
    val context = appContext ?: return
    val show = Runnable { Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
    // Toasts need the main looper; from another thread the toast is posted there.
    if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
  }

}
