package com.alrenex.etils.efirebase

import com.alrenex.etils.etil.CrashEtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Exclude
import timber.log.Timber

/**
 * Base class for data objects stored in the Firebase Realtime Database. Provides a helper for
 * saving the object under its key.
 */
abstract class BaseModelRD {

  /**
   * Excluded so the reference is not written as part of the object's value.
   */
  @get:Exclude
  abstract val databaseReference: DatabaseReference

  abstract val keyRD: String

  @get:Exclude
  val documentReference: DatabaseReference
    get() = databaseReference.child(keyRD)

  @Exclude
  fun saveToRealtimeDatabase(onSuccessRunnable: Runnable? = null) {
    // Only synchronous exceptions are caught here; failed writes are reported through the
    // listener.
    try {
      // setValue replaces the whole node under keyRD; fields not in this object are removed.
      documentReference.setValue(this).addOnCompleteListener(OnCompleteListener { task ->
        if (task.isSuccessful) {
          Timber.d("Successfully saved key $keyRD")
          onSuccessRunnable?.run()
        } else {
          CrashEtil.logAndShowToast("Failed to save key: $keyRD")
        }
      })
    } catch (e: Exception) {
      CrashEtil.logAndShowToast("Crash while trying to save to real-time database.")
    }
  }
}
