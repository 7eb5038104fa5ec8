/*
 * Drives AuthenticationActivity under Robolectric. pressSignIn opens the screen and captures the
 * Google sign-in request, and each test hands a result back through receiveResult: a
 * GoogleSignInAccount carrying a token from googleIdToken for success, a Status under
 * "googleSignInStatus" for failure. Outcomes are read from toasts, the loading screen's
 * visibility, the next started activity, the Firestore "user" document and the FIRST_LOGIN_MILLIS
 * preference.
 */
package com.alrenex.collage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.alrenex.etils.etil.AuthenticationControllerEtil
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.api.Status
import com.google.firebase.firestore.FirebaseFirestore
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** Job 3: the sign-in screen with Google sign-in results handed back as the sign-in hub would. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AuthenticationTest {
  /**
   * A getter, so each use takes the shadow of the main looper that the tests step to run queued
   * work.
   */
  private val looper get() = shadowOf(Looper.getMainLooper())

  @Before
  fun setUp() {
    AndroidHost.install()
  }

  /** Opens the screen, presses the button and returns the activity with the sign-in request it started. */
  private fun pressSignIn(): Pair<AuthenticationActivity, Intent> {
    val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
    // Lets work queued during setup finish before the button is pressed.
    looper.idle()
    activity.findViewById<View>(R.id.create_account_button).performClick()
    // The click must start the hub for a result; the request is then checked to be the Google
    // sign-in hub with the sign-in action.
    val request = shadowOf(activity).nextStartedActivityForResult
    assertEquals(SignInHubActivity::class.java.name, request.intent.component!!.className)
    assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.intent.action)
    assertEquals(request.intent, shadowOf(activity).nextStartedActivity) // the same start, in the plain list
    return activity to request.intent
  }

  private fun account(idToken: String, email: String, name: String): GoogleSignInAccount =
    GoogleSignInAccount.zaa("id-$email", idToken, email, name, null, null, null, Long.MAX_VALUE / 1000, "obf-$email", HashSet())

  @Test
  fun googleSuccessSignsInSavesUserAndOpensMainThenSignedInUserGoesStraightOn() {
    // A random email keeps a user document from an earlier run from satisfying the checks.
    val email = "${UUID.randomUUID()}@example.com"
    val name = "Ada Lovelace"
    val photo = "https://example.com/ada.png"
    // The token's claims carry the uid, email, name and picture that the user document is later
    // expected to hold.
    val token = googleIdToken("sub" to "uid-$email", "email" to email, "name" to name, "picture" to photo)
    val (activity, request) = pressSignIn()

    shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
      Intent().putExtra("googleSignInAccount", account(token, email, name)))
    // The loading screen is already visible before the looper runs, so it covers the wait for
    // Firebase.
    assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loading_screen).visibility)
    looper.idle()

    assertEquals("Hi, $name.", ShadowToast.getTextOfLatestToast())
    assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_screen).visibility)
    // Success starts MainActivity and finishes the sign-in screen.
    assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    assertTrue(activity.isFinishing)
    val user = FirebaseFirestore.getInstance().collection("user").document(email).get()
    looper.idle()
    assertEquals(mapOf("email" to email, "displayName" to name, "photoUrl" to photo), user.result.data)
    // The first sign-in stores a first-login time; -1 is what an unset preference returns, as the
    // failure test shows.
    val firstLogin = CollageApplication.getSharedPreferencesLong(AuthenticationControllerEtil.FIRST_LOGIN_MILLIS)
    assertTrue(firstLogin > 0)

    // Stepping 5 s and then resetting the toasts means that the greeting checked next can only
    // come from the second screen.
    looper.idleFor(Duration.ofSeconds(5))
    ShadowToast.reset()
    // A screen opened while signed in greets the user and opens MainActivity without any button
    // press, and it leaves the first-login time unchanged.
    val again = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
    looper.idle()
    assertEquals("Hi, $name.", ShadowToast.getTextOfLatestToast())
    assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    assertEquals(firstLogin, CollageApplication.getSharedPreferencesLong(AuthenticationControllerEtil.FIRST_LOGIN_MILLIS))
  }

  @Test
  fun failuresToastAndKeepTheUserOnTheSignInScreen() {
    // One activity and one request serve all three results, since the screen stays open between
    // them.
    val (activity, request) = pressSignIn()
    val loading = activity.findViewById<View>(R.id.loading_screen)

    // Network error (7): toast, loading screen hidden so the button can be pressed again.
    shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, Intent().putExtra("googleSignInStatus", Status(7)))
    looper.idle()
    assertEquals("Not detecting a network connection.", ShadowToast.getTextOfLatestToast())
    assertEquals(View.GONE, loading.visibility)

    // Any other failure (12501, cancelled): loading screen hidden, toast names the status code.
    shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, Intent().putExtra("googleSignInStatus", Status(12501)))
    looper.idle()
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("status code: 12501"))
    assertEquals(View.GONE, loading.visibility)

    // Google succeeds but Firebase can't read the token: toast, and the screen closes after 3 s.
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
      Intent().putExtra("googleSignInAccount", account("not-a-jwt", "x@example.com", "X")))
    looper.idle()
    assertEquals("Authentication Failed - Please Retry", ShadowToast.getTextOfLatestToast())
    assertEquals(View.GONE, loading.visibility)
    assertFalse(activity.isFinishing)
    // Nothing closes the screen before this; exactly 3 s of looper time reaches the delayed close.
    looper.idleFor(Duration.ofSeconds(3))
    assertTrue(activity.isFinishing)
    // The failed Firebase step started no activity and left the first-login preference unset.
    assertNull(shadowOf(activity).nextStartedActivity)
    assertEquals(-1L, CollageApplication.getSharedPreferencesLong(AuthenticationControllerEtil.FIRST_LOGIN_MILLIS))
  }
}
