package com.alrenex.collage.model

import com.alrenex.etils.efirebase.UserFSEtil
import com.alrenex.etils.etil.CrashEtil
import com.google.firebase.auth.FirebaseAuth

/**
 * The signed-in user's document in the "user" collection. The library's UserFSEtil holds and saves
 * it (keyed by email); this only fills it from the current account.
 */
class User {
  fun saveUserToFirestore(onSuccessRunnable: Runnable?) {
    val firebaseUser = FirebaseAuth.getInstance().currentUser
    // With no signed-in account nothing is saved and onSuccessRunnable never runs.
    if (firebaseUser == null) {
      CrashEtil.log("No signed-in user to save")
      return
    }
    // Built from the current account, so the email key matches the signed-in user.
    val userFSEtil = UserFSEtil(firebaseUser)
    // Only these fields are written, as the sign-in screen does, so the document's other fields stay.
    val userProperties = mapOf(
        UserFSEtil.FIELD_EMAIL to userFSEtil.email,
        UserFSEtil.FIELD_DISPLAY_NAME to userFSEtil.displayName,
        UserFSEtil.FIELD_PHOTO_URL to userFSEtil.photoUrl
    )
    userFSEtil.updateFirestore(userProperties, onSuccessRunnable)
  }
}
