/*
 * Tests the main screen's side menu. It covers signing in, which copies anonymous data to the
 * account, the signed-in account view and logout, a theme that stays locked for a day, and the
 * review and problem-report entries. startMain() dismisses the onboarding of the first start and
 * drains the intents already started. After that, each nextStartedActivity check sees only what
 * the test itself set off. waitFor() polls for work that Glide and Instabug finish on their own
 * threads.
 */
package com.alrenex.collage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.alrenex.collage.model.CollectionFS
import com.alrenex.collage.model.CollectionItemFS
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.instabug.library.tracking.InstabugInternalTrackingDelegate
import java.io.File
import java.time.Duration
import java.util.UUID
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MenuTest {
  /**
   * A random address per test instance, so each test signs in as a new account.
   */
  private val email = "t2-${UUID.randomUUID()}@mail.example"
  private val app get() = ApplicationProvider.getApplicationContext<CollageApplication>()

  @Before
  fun setUp() {
    AndroidHost.install()
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

  private fun idToken(picture: String? = null) = googleIdToken("sub" to email, "email" to email, "name" to "T", "picture" to picture)

  private fun startMain(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    ShadowDialog.getLatestDialog()?.dismiss() // the first start's onboarding
    // nextStartedActivity removes each intent it returns, so this loop empties the queue.
    while (shadowOf(activity).nextStartedActivity != null) Unit
    return activity
  }

  private fun MainActivity.menu(): View =
    supportFragmentManager.fragments.first { it is MainActivityMenuFragment }.requireView()

  /**
   * Returns the visibility of each id, in the order given.
   */
  private fun View.shown(vararg ids: Int) = ids.map { findViewById<View>(it).visibility }

  private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)!!.text.toString()

  /** Waits for what Glide and Instabug do on their own threads. */
  private fun <T> waitFor(what: () -> T?): T? {
    // It tries up to 50 times, 100 ms apart (about five seconds), and returns the first non-null
    // value; null means the value never appeared.
    repeat(50) { what()?.let { return it }; Thread.sleep(100); idle() }
    return null
  }

  @Test
  fun signedOutSignInCopiesAnonymousDataAndRestarts() {
    val activity = startMain()
    val menu = activity.menu()
    assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
      menu.shown(R.id.sign_in_container, R.id.logged_in_user_section, R.id.logout_button))
    // The anonymous user gets one collection with one item, which the sign-in must carry over.
    CollectionFS.createFirestore("Garden", 1, 2)
    idle()
    var collectionId = ""
    CollectionFS.fetchCollections(CollageApplication.getSharedPreferencesString("user_id")!!) { collectionId = it.single().id }
    idle()
    CollectionItemFS.createNewFirestore(collectionId, "20240101", Uri.parse("file:///photo.jpg")) {}
    idle()

    // A tap lands on the Google button's inner button, which hands the click to the SignInButton's listener.
    assertTrue(menu.findViewById<ViewGroup>(R.id.sign_in_button).getChildAt(0).performClick())
    val signIn = shadowOf(activity).nextStartedActivity
    assertTrue(signIn.component!!.className.endsWith("SignInHubActivity"))
    // GoogleSignInAccount.zab is given a JSON string holding the ID token and the email.
    val account = GoogleSignInAccount.zab(JSONObject(mapOf("tokenId" to idToken(), "email" to email,
      "expirationTime" to "0", "obfuscatedIdentifier" to email, "grantedScopes" to listOf<String>())).toString())
    val data = Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
    // The account and a success status come back as the result of the sign-in activity.
    shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, data)
    idle()

    // After sign-in the anonymous user_id preference is emptied.
    assertEquals("", CollageApplication.getSharedPreferencesString("user_id"))
    var migrated = listOf<String>()
    // Fetches the account's collections, then the copied collection's items under the email;
    // migrated ends up as the collection ids plus the item count.
    CollectionFS.fetchCollections(email) { c ->
      CollectionItemFS.fetchOnce(collectionId, email) { migrated = c.map { it.id } + "${it.size}" }
    }
    idle()
    // The collection keeps its id under the account and still has its 1 item.
    assertEquals(listOf(collectionId, "1"), migrated)
    assertEquals("Sign in complete! Restarting...", ShadowToast.getTextOfLatestToast())
    val restart = shadowOf(activity).nextStartedActivity
    assertEquals(MainActivity::class.java.name, restart.component!!.className)
    // The restart carries FLAG_ACTIVITY_CLEAR_TOP, and the old activity finishes.
    assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    assertTrue(activity.isFinishing)
  }

  @Test
  fun signedInShowsAccountAndLogsOut() {
    val photo = File(app.cacheDir, "me.png")
    // The decoded bytes become the file that the token's picture points to.
    photo.writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEUlEQVR4nGP4z8AARGDiPwMAHfAD/aAzCYkAAAAASUVORK5CYII=", 0))
    FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(Uri.fromFile(photo).toString()), null))
    idle()
    val activity = startMain()
    val menu = activity.menu()
    assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE),
      menu.shown(R.id.sign_in_container, R.id.logged_in_user_section, R.id.logout_button))
    assertEquals(email, menu.findViewById<TextView>(R.id.user_email).text.toString())
    // The profile picture is loaded off the main thread, so its drawable is polled for.
    assertNotNull(waitFor { menu.findViewById<ImageView>(R.id.user_profile_picture).drawable })

    menu.findViewById<View>(R.id.logout_button).performClick()
    idle()
    assertEquals("Log out?", dialogText(com.alrenex.etils.R.id.title))
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idle()
    assertNull(FirebaseAuth.getInstance().currentUser)
    // After logout, the screen hands over to AuthenticationActivity and finishes.
    assertEquals(AuthenticationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    assertTrue(activity.isFinishing)
  }

  @Test
  fun noirLocksForADayAfterFirstLogin() {
    app // made before its preferences are written
    // A first login 2 hours ago leaves 24 − 2 = 22 hours of the lock.
    CollageApplication.setSharedPreferencesLong("first_login_millis", System.currentTimeMillis() - 2 * 3_600_000L)
    val menu = startMain().menu()
    val lock = menu.findViewById<View>(R.id.noir_theme_lock_component)
    assertEquals(View.VISIBLE, lock.visibility)
    assertEquals("Unlocks in 22 hours", menu.findViewById<TextView>(R.id.noir_theme_lock_text).text.toString())
    lock.performClick()
    idle()
    assertEquals("Theme locked", dialogText(com.alrenex.etils.R.id.title))
    assertTrue(dialogText(com.alrenex.etils.R.id.description).endsWith("Come back in 22 hours."))

    // A first login 25 hours ago is past the 24-hour lock, so a fresh start hides it.
    CollageApplication.setSharedPreferencesLong("first_login_millis", System.currentTimeMillis() - 25 * 3_600_000L)
    assertEquals(View.GONE, startMain().menu().findViewById<View>(R.id.noir_theme_lock_component).visibility)
  }

  @Test
  fun reportAProblemAndReviewTheApp() {
    // As on a device: storage is mounted (Instabug pauses itself below 50 MB free), and a new process has a new
    // activity tracker (Robolectric's new Application per test would leave the static one on the first).
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    InstabugInternalTrackingDelegate::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    val activity = startMain()
    activity.menu().findViewById<View>(R.id.review_the_app).performClick()
    val review = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, review.action)
    // Review opens the app's store page through a VIEW intent.
    assertEquals("market://details?id=com.alrenex.collage", review.dataString)

    activity.menu().findViewById<View>(R.id.report_a_problem).performClick()
    // Instabug starts its reporting screen from its own thread, so the started intent is polled
    // for.
    val report = waitFor { shadowOf(activity).nextStartedActivity }
    assertEquals("com.instabug.bug.view.reporting.ReportingContainerActivity", report!!.component!!.className)
  }
}
