/*
 * Handles the activity results of Google sign-in for a caller that supplies its own request codes
 * and Google API client. A connection-resolution result reconnects the client when the user
 * accepted. A sign-in result is parsed, and on success its ID token is exchanged for a Firebase
 * credential. The success runnable runs only after the asynchronous Firebase sign-in completes
 * successfully, inside the task's listener. Any other request code is ignored.
 */
package com.alrenex.collage

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alrenex.collage.util.CrashUtil
import com.alrenex.etils.etil.Etil
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import timber.log.Timber

object GoogleSignInHelper {
  fun onActivityResult(
    context: Context,
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
    requestCodeForResolveConnection: Int,
    requestCodeForSignIn: Int,
    googleClient: GoogleApiClient?,
    onSignInSuccessRunnable: Runnable
  ) {
    if (requestCode == requestCodeForResolveConnection) {
      CrashUtil.log("Request Code REQUEST_CODE_RESOLVE_CONNECTION")
      if (resultCode == Activity.RESULT_OK) {
        // The client may be null, in which case an accepted resolution does nothing further.
        if (googleClient != null) {
          googleClient.connect()
        }
      }
    } else if (requestCode == requestCodeForSignIn) {

      // A result without data, as when the user backs out, is dropped.
      val result = data?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) } ?: return
      val status = result.getStatus()
      val statusCode = status.getStatusCode()
      Timber.d("REQUEST_CODE_SIGN_IN status: " + status + " status code: " + statusCode)

      if (result.isSuccess()) {
        Timber.d("Google sign-in was successful")

        // The !! throws if a result reported as successful carries no account.
        val acct = result.getSignInAccount()!!
        signIntoFirebaseAuth(acct, onSignInSuccessRunnable)

      } else if (statusCode == CommonStatusCodes.NETWORK_ERROR) {
        // TODO: show an icon instead of text
        Etil.showToast(context, "Not detecting a network connection.")
      } else {
        // Any other unsuccessful status is only logged, with no message shown to the user.
        CrashUtil.log("Found a non-successful google api sign-in case. Status: $status status code: $statusCode")
      }
    }
  }

  private fun signIntoFirebaseAuth(acct: GoogleSignInAccount, onSignInSuccessRunnable: Runnable) {
    // Only the ID token is passed; the access-token argument is null.
    val credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null)
    val firebaseAuth = FirebaseAuth.getInstance()
    firebaseAuth.signInWithCredential(credential)
        .addOnCompleteListener { task ->
          Timber.d("signInWithCredential:onComplete:%s", task.isSuccessful)

          // On failure the user sees a retry toast, and the runnable is skipped.
          if (!task.isSuccessful) {
            Timber.d("signInWithCredential %s", task.exception)
            CrashUtil.logAndShowToast("Authentication Failed - Please Retry")
            return@addOnCompleteListener
          }

          onSignInSuccessRunnable.run()
        }
  }

}
