/*
 * Tests the landing screen under Robolectric, with remote config read from a temporary properties
 * file that sets should_require_login to false. setUp points a system property at the file, and
 * tearDown clears the property and deletes the file. Because the choreographer is paused, the test
 * advances time in small steps with run(). With those steps it watches the rotating answer text,
 * taps Get started, and then checks that a second launch forwards straight to MainActivity.
 */
package com.alrenex.collage

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer

/** Job 2 with remote config saying should_require_login=false (the default true is StartTest's path). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LandingTest {
  private lateinit var configFile: File

  @Before
  fun setUp() {
    // Each test writes its config to a new temporary file.
    configFile = File.createTempFile("remoteconfig", ".properties")
    configFile.writeText("should_require_login=false\n")
    System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, configFile.path)
    AndroidHost.install()
    // The answers rotate forever; unpaused, Robolectric's frames advance the clock and idle() never returns.
    // Paused, a frame runs when the clock passes the next vsync, so time is advanced frame by frame (run).
    ShadowChoreographer.setPaused(true)
  }

  @After
  fun tearDown() {
    System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
    configFile.delete()
  }

  /**
   * Advances the clock in 15 ms steps, millis / 15 of them: 2000 gives 133 steps, or 1995 ms, so
   * the paused choreographer gets a frame at each vsync it passes.
   */
  private fun run(millis: Long) = repeat((millis / 15).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15)) }

  @Test
  fun firstRunRotatesAnswersAndGetStartedOpensMainThenReturningUserGoesStraightOn() {
    val application = ApplicationProvider.getApplicationContext<CollageApplication>()
    val looper = shadowOf(Looper.getMainLooper())
    looper.idle()
    val answers = application.resources.getStringArray(R.array.iwantto_answers).toList()

    val controller = Robolectric.buildActivity(LandingActivity::class.java).setup()
    val landing = controller.get()
    val wantTo = landing.findViewById<TextView>(R.id.want_to_text)
    run(2000)
    val first = wantTo.text.toString()
    // The first answer must be one of the entries in the string array.
    assertTrue(first, first in answers)
    run(3000)
    val second = wantTo.text.toString()
    assertTrue(second, second in answers)
    // After three more seconds the text has moved on to a different answer.
    assertNotEquals(first, second)
    // Nothing has started another activity before the tap.
    assertNull(shadowOf(landing).nextStartedActivity)

    landing.findViewById<TextView>(R.id.get_started_button).performClick()
    assertEquals(MainActivity::class.java.name, shadowOf(landing).nextStartedActivity.component!!.className)
    assertTrue(landing.isFinishing)
    assertTrue(CollageApplication.getSharedPreferencesBoolean("seen_landing_activity"))
    // Once the finished screen is destroyed, its answers no longer rotate.
    controller.pause().stop().destroy()
    // Reads a private field of the landing activity by reflection.
    fun field(name: String) = LandingActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(landing)
    assertFalse((field("handler") as Handler).hasCallbacks(field("mCycleWantAnswersRunnable") as Runnable))

    val again = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
    // The seen flag is set now, so the new landing screen forwards at once and finishes.
    assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    assertTrue(again.isFinishing)
    run(2000)
    // The screen forwarded before rotating, so its text never becomes an answer.
    assertFalse(again.findViewById<TextView>(R.id.want_to_text).text.toString() in answers)
  }
}
