package com.alrenex.etils.etil

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alrenex.etils.efirebase.UserFSEtil
import com.alrenex.etils.extensions.setLong
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import timber.log.Timber

/**
 * Owns the Google sign-in flow for one activity: the host must forward onStart, onStop and
 * onActivityResult here, and the loading screen stays visible until Firebase sign-in finishes or
 * Google sign-in fails.
 */
class AuthenticationControllerEtil(
    private val activity: FragmentActivity, // for callbacks
    private val firebaseAuth: FirebaseAuth,
    private val sharedPrefs: SharedPreferences,
    // TODO: this might be possible to avoid by pushing all the login control upwards
    private val targetMainActivityClass: Class<*>,
    firebaseWebClientId: String,
    private val loadingScreen: View,
) {

  // Listen for authentication change events
  private val authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
    handleSignInOrSignOut(firebaseAuth)
  }

  val googleSignInOptions: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestIdToken(firebaseWebClientId)
      .requestEmail()
      .build()

  // Google API for login
  private var googleClient = GoogleApiClient.Builder(activity)
    .enableAutoManage(activity, getOnConnectionFailedListener())
    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
    .build()

  /**
   * Adding the listener makes Firebase report the current state straight away, so a user who is
   * already signed in goes through onAuthCompleted without the login button.
   */
  fun onStart() = firebaseAuth.addAuthStateListener(authStateListener)

  fun onStop() {
    firebaseAuth.removeAuthStateListener(authStateListener)
  }

  private fun getOnConnectionFailedListener(): GoogleApiClient.OnConnectionFailedListener {
    return GoogleApiClient.OnConnectionFailedListener { connectionResult ->
      CrashEtil.log("onConnectionFailed() $connectionResult")
      if (connectionResult.hasResolution()) {
        try {
          connectionResult.startResolutionForResult(activity, REQUEST_CODE_RESOLVE_CONNECTION)
        } catch (e: IntentSender.SendIntentException) {
          CrashEtil.log("Google connection could not be established for Google API Client")
        }
      }
    }
  }

  /**
   * This should be triggered by a UI button of your choosing.
   */
  fun launchLogin() {
    Timber.d("auth launchLogin")
    val signInIntent =
      Auth.GoogleSignInApi.getSignInIntent(googleClient)
    activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN)
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      REQUEST_CODE_RESOLVE_CONNECTION -> {
        Timber.d("Request Code REQUEST_CODE_RESOLVE_CONNECTION")
        if (resultCode == Activity.RESULT_OK) {
          // After the user resolves the connection problem the client has to be connected again by
          // hand.
          googleClient.connect()
        }
      }
      REQUEST_CODE_SIGN_IN -> {
        showLoadingScreen()
        // A result without data, as when the user backs out, only hides the loading screen.
        val result = data?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) } ?: run { hideLoadingScreen(); return }
        Timber.d("REQUEST_CODE_SIGN_IN status: %s status code: %s", result.status, result.status.statusCode)
        when {
          result.isSuccess -> {
            Timber.d("Google sign-in was successful")
            val account = result.signInAccount!!
            firebaseAuthWithGoogle(account)
          }
          result.status.statusCode == CommonStatusCodes.NETWORK_ERROR -> {
            hideLoadingScreen()
            Etil.showToast(activity, "Not detecting a network connection.")
          }
          else -> {
            hideLoadingScreen()
            val errorMessage = "Found a non-successful google api sign-in case. Status: ${result.status} status code: ${result.status.statusCode} status message: ${result.status.statusMessage}"
            Etil.showToast(activity, errorMessage)
            CrashEtil.log(errorMessage)
          }
        }
      }
    }
  }

  private fun handleSignInOrSignOut(firebaseAuth: FirebaseAuth) {
    val user = firebaseAuth.currentUser
    if (user != null) {
      // User is signed in
      Timber.d("onAuthStateChanged:signed_in:%s", user.uid)
      onAuthCompleted()
    } else {
      // User is signed out
      Timber.d("onAuthStateChanged:signed_out")
    }
  }

  /**
   * Either by completing the authentication flow with onActivityResult or by auto-logging
   */
  private fun onAuthCompleted() {
    // The user can be signed out again between the auth event and this call; in that case nothing
    // is shown or saved.
    val user = firebaseAuth.currentUser ?: return
    val displayName = user.displayName

    Timber.d("Login has been done successfully! For: %s", user.email)
    Etil.showToast(activity, "Hi, $displayName.")
    saveUserToFirestore()
    saveFirstTimeLoginToPrefs()

    // TODO: maybe push it all upwards so that the etil doesn't have to relaunch, might not work
    // because of the "target" app main activity class being different!
    ActivityEtil.launchActivityAndFinish(activity, targetMainActivityClass)
  }

  private fun saveFirstTimeLoginToPrefs() {
    // A stored value of -1 marks "never logged in", so the first login time is written once and
    // later logins keep it.
    val firstLoginMillis = sharedPrefs.getLong(FIRST_LOGIN_MILLIS, -1)
    if (firstLoginMillis == -1L) {
      sharedPrefs.setLong(
          FIRST_LOGIN_MILLIS, System.currentTimeMillis()
      )
    }
  }

  private fun saveUserToFirestore() {
    val user = firebaseAuth.currentUser
    if (user == null) {
      Etil.showToast(activity, "Couldn't login. Close the app and try again.")
      return
    }
    val userFSEtil = UserFSEtil(user)
    val userProperties = hashMapOf(
        "email" to userFSEtil.email,
        "displayName" to userFSEtil.displayName,
        "photoUrl" to userFSEtil.photoUrl
    )
    userFSEtil.updateFirestore(userProperties)
  }

  private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
    Timber.d("firebaseAuthWithGoogle:" + acct.id)
    val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
    val auth = FirebaseAuth.getInstance()
    // The listener is tied to the activity, so it is dropped if the activity stops before the task
    // completes. Success is not handled here; the auth state listener picks up the new user and
    // calls onAuthCompleted.
    auth.signInWithCredential(credential)
        .addOnCompleteListener(activity) { task ->
          hideLoadingScreen()
          Timber.d("task.isSuccessful() %s", task.isSuccessful)
          if (!task.isSuccessful && task.exception != null) {
            Timber.d("task.getException() %s", task.exception.toString())
            CrashEtil.logAndShowToast("Authentication Failed - Please Retry")
            // Is there a better way to recover from a failed authentication? In the meantime, just boot them out and try again.
            // TODO: might be a cleaner way to bubble this up to the containing app code
            Handler(Looper.getMainLooper()).postDelayed({ activity.finish() }, 3000)
          }
        }
  }

  private fun showLoadingScreen() { loadingScreen.visibility = View.VISIBLE }
  private fun hideLoadingScreen() { loadingScreen.visibility = View.GONE }

  companion object {

    /**
     * Gets persisted to device SharedPrefs
     */
    const val FIRST_LOGIN_MILLIS = "first_login_millis"

    /**
     * These must differ from any request codes the host activity uses, because it passes every
     * result here.
     */
    private const val REQUEST_CODE_SIGN_IN = 101
    private const val REQUEST_CODE_RESOLVE_CONNECTION = 102
  }

}
