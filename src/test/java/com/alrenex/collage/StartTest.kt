/*
 * Runs the launcher start with no remote config file present. It then checks what the application
 * set up and that the start ends on the sign-in screen. The loop opens the launcher activity, lets
 * the main looper run for three seconds, and follows each activity the shown one starts, recording
 * its simple name, until one starts none.
 */
package com.alrenex.collage

import android.app.Activity
import android.os.Looper
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.facebook.soloader.SoLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.instabug.library.Instabug
import com.vanniktech.emoji.EmojiManager
import android.text.style.DynamicDrawableSpan
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Job 1: the launcher start, as Start.kt runs it, with no remote config reachable (the defaults stand). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartTest {
  @Before
  fun setUp() {
    // Clearing this property leaves Remote Config without a file to read, so its defaults apply.
    System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
    AndroidHost.install()
  }

  @Test
  fun launcherStartsLandingWhichOpensSignIn() {
    val application = ApplicationProvider.getApplicationContext<CollageApplication>()
    // The application stores itself in this static field when it is created.
    assertTrue(CollageApplication.sApplicationContext === application)
    val emoji = SpannableString("\uD83D\uDE00")
    EmojiManager.getInstance().replaceWithImages(application, emoji, 20f, 20f)
    // The emoji manager is installed at start, so replacing the test string's emoji yields one
    // drawable span.
    assertEquals(1, emoji.getSpans(0, emoji.length, DynamicDrawableSpan::class.java).size)
    assertTrue(Instabug.isBuilt())
    assertTrue(SoLoader.isInitialized())
    // With the defaults, login is required, which is why the start must reach the sign-in screen.
    assertTrue(RemoteConfigUtil.shouldRequireLogin())

    var intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
    val shown = mutableListOf<String>()
    var activity: Activity
    while (true) {
      @Suppress("UNCHECKED_CAST")
      val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
      shown.add(activityClass.simpleName)
      activity = Robolectric.buildActivity(activityClass, intent).setup().get()
      // Three seconds of looper time let each activity run its delayed work before its started
      // intent is read.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
      // nextStartedActivity is null once the shown activity starts nothing, which ends the loop.
      intent = shadowOf(activity).nextStartedActivity ?: break
    }
    assertEquals(listOf("LandingActivity", "AuthenticationActivity"), shown)
    assertTrue(texts(activity.window.decorView).contains("Continue with Google"))
  }

  /**
   * Collects the non-blank texts of shown TextViews, depth-first in child order; hidden subtrees
   * are skipped whole.
   */
  private fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
  }
}
