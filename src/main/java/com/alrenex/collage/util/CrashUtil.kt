package com.alrenex.collage.util

import com.alrenex.etils.etil.CrashEtil
import com.google.firebase.firestore.FirebaseFirestoreException

/**
 * The app's name for crash reporting: every report goes through the library's CrashEtil, which
 * CollageApplication sets up with Crashlytics.
 */
object CrashUtil {
  /**
   * JvmStatic lets Java callers write CrashUtil.log without going through INSTANCE.
   */
  @JvmStatic
  fun log(message: String) {
    CrashEtil.log(message)
  }

  @JvmStatic
  fun logAndShowToast(message: String) {
    CrashEtil.logAndShowToast(message)
  }

  /**
   * True when the exception is a Firestore one, which is logged here; anything else (null too) is
   * left to the caller.
   */
  @JvmStatic
  fun didHandleFirestoreException(exception: Exception?): Boolean {
    // A null exception is not a FirebaseFirestoreException, so it returns false here.
    if (exception !is FirebaseFirestoreException) return false
    CrashEtil.log("Firestore exception: ${exception.message}")
    return true
  }
}
