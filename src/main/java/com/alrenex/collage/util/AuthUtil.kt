/*
 * Answers questions about the current Firebase sign-in state and supplies an identifier for the
 * user. Each check asks FirebaseAuth.getInstance() afresh, so results follow sign-in changes
 * without any cached state. uuid returns the signed-in user's email, or, when nobody is signed in,
 * the string stored in shared preferences under PreferenceConstants.UUID, reporting through
 * CrashEtil when that string is absent.
 */
package com.alrenex.collage.util

import android.app.Activity
import com.alrenex.collage.ActivityHelper
import com.alrenex.collage.AuthenticationActivity
import com.alrenex.collage.CollageApplication
import com.alrenex.collage.PreferenceConstants
import com.alrenex.etils.etil.CrashEtil
import com.google.firebase.auth.FirebaseAuth
import java.util.UUID

object AuthUtil {
  fun isLoggedIn(): Boolean {
    val firebaseAuth = FirebaseAuth.getInstance()
    return firebaseAuth.currentUser != null
  }

  fun isLoggedOut(): Boolean {
    val firebaseAuth = FirebaseAuth.getInstance()
    return firebaseAuth.currentUser == null
  }

  /**
   * Opens AuthenticationActivity through ActivityHelper and finishes the given activity; a null
   * activity throws at the non-null assertion.
   */
  fun handleLoggedOutUser(activity: Activity?) {
    ActivityHelper.launchActivityAndFinish(activity!!, AuthenticationActivity::class.java)
  }

  @Deprecated("Use uuid instead")
  val userEmail: String
    /**
     * This is being deprecated - use uuid to be identified instead
     */
    get() {
      val firebaseAuth = FirebaseAuth.getInstance()
      // Throws when no user is signed in or the user has no email, so callers must know a user
      // exists before reading this.
      return firebaseAuth.currentUser!!.email!!
    }

  private fun generateUUID(): String {
    val fullUuid = UUID.randomUUID().toString()
    val startIndex = fullUuid.length / 2
    return fullUuid.substring(startIndex)
  }

  val uuid: String
    /**
     * This is the preferred method for the app
     */
    get() {
      if (isLoggedOut()) {
        val uuidLoggedOut = CollageApplication.getSharedPreferencesString(PreferenceConstants.UUID)
        if (uuidLoggedOut == null) {
          CrashEtil.logAndShowToast("UUID was null...should never happen when getting uuid of logged out user")
        }
        return uuidLoggedOut!!
      }

      // Signed-in users are identified by their email.
      return userEmail
    }

  /**
   * isLoggedIn runs first, so userEmail is read only when a user exists and cannot throw for a
   * missing user.
   */
  val isGodUser: Boolean
    get() = isLoggedIn() && userEmail.equals("god.user@mail.example")

  val isPremiumUser: Boolean
    get() {
      return false
    }
}
