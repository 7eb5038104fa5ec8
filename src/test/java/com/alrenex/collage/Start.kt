package com.alrenex.collage

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer

/**
 * The start (README: `mvn -q test -Dtest=Start`): does the host's part of launching the app. Robolectric creates
 * the CollageApplication that the manifest names; this launches the activity the manifest names MAIN/LAUNCHER,
 * starts each activity that the showing one asks for, lets the main looper run, prints the activity that shows
 * and the texts on its screen, and saves that screen as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class Start {
  @Test
  fun start() {
    AndroidHost.install()
    // The landing answers rotate forever; unpaused, each animation frame advances the clock and idling never
    // ends. Paused, a frame runs when the clock passes its vsync, so time advances one frame at a time.
    ShadowChoreographer.setPaused(true)
    val application = ApplicationProvider.getApplicationContext<CollageApplication>()
    // Uses the manifest's launcher intent; !! fails if there is none.
    var intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
    var activity: Activity
    // Follows each activity the current one starts; the last one, which starts nothing, is the one
    // shown.
    while (true) {
      @Suppress("UNCHECKED_CAST")
      val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
      activity = Robolectric.buildActivity(activityClass, intent).setup().get()
      // 200 steps of 15 ms give 3 s of clock. Small steps let the paused choreographer run roughly
      // one frame per step.
      repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15)) }
      intent = shadowOf(activity).nextStartedActivity ?: break
    }
    val screen = activity.window.decorView
    println("Showing: ${activity.javaClass.name}")
    texts(screen).forEach { println("  text: $it") }
    // Sized to the decor view after layout; a zero width or height makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
    screen.draw(Canvas(bitmap))
    // The relative path resolves against the working directory, and the target folder must already
    // exist.
    File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("Screen saved as target/start.png")
  }

  /**
   * Collects texts depth-first from shown views only, skipping blank ones.
   */
  private fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
  }
}
