package com.alrenex.collage

import com.alrenex.collage.model.User
import com.alrenex.collage.util.AuthUtil
import com.google.firebase.auth.FirebaseAuth
import timber.log.Timber

object UserMigration {

  /**
   * The callback is never invoked, and localUserId and userEmail are read but not used.
   */
  fun copyDataFromGeneratedUUIDToEmail(onMigrationCompleteRunnable: Runnable?) {
    val localUserId = CollageApplication.getSharedPreferencesString("user_id")
    val userEmail = AuthUtil.getUserEmail()

    val firebaseUser = FirebaseAuth.getInstance().getCurrentUser()
    if (firebaseUser != null) {
      User().saveUserToFirestore(null)
      // Clears the stored user id only after a signed-in user was found and saved.
      CollageApplication.setSharedPreferencesString("user_id", "")
    } else {
      Timber.e("Null current user in UserMigration")
    }
  }
}
