/*
 * Base activity that applies the theme, optionally sends signed-out users to an authentication
 * screen, and optionally stores a generated identifier in shared preferences the first time it
 * runs. Each check is switched on by passing the matching interface implementation to the
 * constructor, and a null argument skips it. A fragment can hand over a listener through
 * provideActivityLifecycleListener, and the activity then forwards its destroy and
 * permission-result callbacks to that listener.
 */
package com.alrenex.etils

import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.alrenex.etils.BaseFragmentEtil_useFloatingBaseFragment.CanSetActivityListener
import com.alrenex.etils.BaseFragmentEtil_useFloatingBaseFragment.LifecycleActivityListener
import com.alrenex.etils.etil.AuthenticationEtil
import com.alrenex.etils.extensions.setString
import com.google.firebase.auth.FirebaseAuth

/**
 * This Activity handles:
 * - Authentication and logging out and resetting the activity stack. (for canCheckForLogout)
 * - Generating a unique UUID for this user to be used as an identifier. (for canCheckForUUID)
 */
open class BaseActivityEtil(
    // Shared preferences and theme is used by ThemerEtil.
    private val sharedPreferences: SharedPreferences,
    private val canCheckForLogout: CanCheckForLogout? = null,
    private val canCheckForUUID: CanCheckForUUID? = null
) : AppCompatActivity(), CanSetActivityListener {

  /**
   * Set only through provideActivityLifecycleListener; a later call replaces the earlier listener.
   */
  private lateinit var lifecycleActivityListener: LifecycleActivityListener

  /**
   * Supplies the FirebaseAuth used to test sign-in and the activity class to open when the user is
   * signed out.
   */
  interface CanCheckForLogout {
    val firebaseAuth: FirebaseAuth
    val authenticationActivityClass: Class<*>
  }

  interface CanCheckForUUID {
    val prefKeyUUID: String
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // ThemerEtil runs before super.onCreate, ahead of any view setup in the subclass.
    ThemerEtil.activityOnCreate(this, sharedPreferences)
    super.onCreate(savedInstanceState)

    canCheckForLogout?.let {
      if (AuthenticationEtil.isLoggedOut(it.firebaseAuth)) {
        AuthenticationEtil.handleLoggedOutUser(this, it.authenticationActivityClass)
        // finish() does not end this method, so the identifier step below still runs for a
        // signed-out user.
        finish()
      }
    }

    canCheckForUUID?.let {
      // The empty default together with isEmpty treats a missing key and a stored empty string
      // alike. An identifier is therefore generated once and reused on every later launch.
      val mobileUUID = sharedPreferences.getString(it.prefKeyUUID, "")
      if (TextUtils.isEmpty(mobileUUID)) {
        // Save a mobileUUID for an anonymous user
        val uuid = AuthenticationEtil.generateUUID()
        sharedPreferences.setString(it.prefKeyUUID, uuid)
      }
    }

  }

  override fun onDestroy() {
    super.onDestroy()
    // The isInitialized guard is needed because no fragment may have supplied a listener, and
    // reading the unset lateinit property would throw.
    if (::lifecycleActivityListener.isInitialized) {
      lifecycleActivityListener.onDestroy()
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (::lifecycleActivityListener.isInitialized) {
      lifecycleActivityListener.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  override fun provideActivityLifecycleListener(lifecycleActivityListener: LifecycleActivityListener) {
    this.lifecycleActivityListener = lifecycleActivityListener
  }
}
