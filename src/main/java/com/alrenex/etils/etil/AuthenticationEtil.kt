package com.alrenex.etils.etil

import android.app.Activity
import com.google.firebase.auth.FirebaseAuth
import java.util.UUID
import kotlin.jvm.JvmStatic

object AuthenticationEtil {

  /**
   * Checks whether there is *not* a logged in user
   *
   * Typically used like this:
   *     if (AuthenticationEtil.isLoggedOut(mFirebaseAuth)) {
   *       AuthenticationEtil.handleLoggedOutUser(or use an explicit login class)>
   *
   */
  @JvmStatic fun isLoggedOut(firebaseAuth: FirebaseAuth): Boolean {
    return firebaseAuth.currentUser == null
  }

  @JvmStatic fun handleLoggedOutUser(activity: Activity, authenticationActivityClass: Class<*>) {
    ActivityEtil.launchActivityAndFinish(activity, authenticationActivityClass)
  }

  @JvmStatic fun getUserEmail(firebaseAuth: FirebaseAuth): String? {
    return firebaseAuth.currentUser?.email
  }
  @JvmStatic fun getFirstName(firebaseAuth: FirebaseAuth): String? {
    // Returns the text before the first space; a one-word name comes back whole, and an empty
    // display name gives an empty string.
    return firebaseAuth.currentUser?.displayName?.split(" ")?.get(0)
  }

  fun generateUUID(): String {
    val uuid = UUID.randomUUID().toString()
    // Keeps the second half of the 36-character UUID string, for example 18 characters starting at
    // index 18, so the result is shorter and less unique than a full UUID.
    val halfUUID = uuid.substring(uuid.length / 2)
    return halfUUID
  }

}
