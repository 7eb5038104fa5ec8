/*
 * Robolectric tests of touch listeners, the live editor panel and AnimationEtil run against a 100
 * by 50 View inside a FrameLayout. `touch` stamps each event with the current uptime, so whether a
 * press counts as a long press follows the clock that `idle` moves on. Callbacks append to
 * `events`, and each test compares the whole list, so both order and absence matter. Every test
 * starts from a reset dynamicanimation frame handler, so springs run on the current Choreographer.
 */
package com.alrenex.etils

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.AndroidHost
import com.alrenex.etils.etil.AnimationEtil
import com.alrenex.etils.etil.ViewLiveEditorDialogEtil
import com.alrenex.etils.etil.getDpToPx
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

/** Job 16: bouncy click / long click / coordinate click listeners, AnimationEtil, the live editor panel. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TouchAndMotionTest {
  private lateinit var root: FrameLayout
  private lateinit var view: View
  /**
   * Each test gets a fresh list, because JUnit creates a new instance per test.
   */
  private val events = mutableListOf<String>()

  @Before
  fun setUp() {
    AndroidHost.install()
    // dynamicanimation keeps its frame handler (holding a Choreographer) per thread, and Robolectric renews the
    // Choreographer for each test: start with a fresh handler, as a new process would.
    val handler = Class.forName("androidx.dynamicanimation.animation.AnimationHandler").getDeclaredField("sAnimatorHandler")
    handler.isAccessible = true
    (handler.get(null) as ThreadLocal<*>).remove()
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    root = FrameLayout(activity)
    view = View(activity)
    // The live editor test reads these sizes back as "width 100" and "height 50".
    root.addView(view, FrameLayout.LayoutParams(100, 50))
    activity.setContentView(root)
    // This gives the new activity time to lay out, so the view has its 100 by 50 size before
    // touches.
    idle(1000)
  }

  private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  private fun touch(action: Int, x: Float, y: Float = 25f) {
    val now = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
  }

  @Test
  fun bouncyListenerTellsClickFromLongClick() {
    view.setBouncyClickListener({ events += "click" }, { events += "long" })
    touch(ACTION_DOWN, 50f)
    // A 2 px move still counts as a click.
    touch(ACTION_UP, 52f)
    idle(1000)
    touch(ACTION_DOWN, 50f)
    // A 2 s hold fires the long click, and the following up adds no click.
    idle(2000)
    touch(ACTION_UP, 50f)
    idle(1000)
    assertEquals(listOf("click", "long"), events)
  }

  @Test
  fun movedTooFarOrOutsideIsNoClick() {
    view.setBouncyClickListener({ events += "click" }, { events += "long" })
    touch(ACTION_DOWN, 20f)
    // Moving 10 dp between down and up is too far, so no click fires.
    touch(ACTION_UP, 20f + getDpToPx(10))
    touch(ACTION_DOWN, 2f)
    // The up lands outside the view at x = -3, so no click fires.
    touch(ACTION_UP, -3f)
    touch(ACTION_DOWN, 50f)
    touch(ACTION_MOVE, 150f) // leaving the view cancels the pending long click
    idle(2000)
    touch(ACTION_UP, 150f)
    // This listener replaces the earlier one and reports the touch point in view coordinates.
    view.setCoordinateBouncyClickListener { _, x, y -> events += "at $x,$y" }
    touch(ACTION_DOWN, 40f, 30f)
    touch(ACTION_UP, 40f, 30f)
    // With only a long-click listener, the short tap below adds nothing and the 2 s hold adds
    // "long only".
    view.setBouncyLongClickListener { events += "long only" }
    touch(ACTION_DOWN, 40f)
    touch(ACTION_UP, 40f)
    touch(ACTION_DOWN, 40f)
    idle(2000)
    touch(ACTION_UP, 40f)
    // Only these two events fired across every gesture in this test.
    assertEquals(listOf("at 40.0,30.0", "long only"), events)
  }

  @Test
  fun liveEditorEditsWidthHeightAndAlpha() {
    val container = FrameLayout(view.context).apply { visibility = View.GONE }
    root.addView(container, FrameLayout.LayoutParams(-1, -1))
    // Attaching makes a long press on the view open the editor in the container, which starts out
    // GONE.
    ViewLiveEditorDialogEtil(container).attachView(view)
    view.performLongClick()
    idle(1000)
    assertEquals(View.VISIBLE, container.visibility)
    val rows = container.findViewById<RecyclerView>(R.id.live_editor_recycler_view)
    fun text(row: Int, id: Int) = rows.getChildAt(row).findViewById<TextView>(id).text.toString()
    fun press(row: Int, id: Int) = rows.getChildAt(row).findViewById<View>(id).performClick()
    assertEquals(listOf("width 100", "height 50", "alpha 1.00"), (0..2).map {
      text(it, R.id.view_live_editor_property_name) + " " + text(it, R.id.view_live_editor_property_value) })
    // Steps are 5 px for width and height and 0.05 for alpha: width 100 becomes 105, height 50
    // becomes 45, and alpha 1.00 becomes 0.95.
    press(0, R.id.right_button)
    press(1, R.id.left_button)
    press(2, R.id.left_button)
    idle(500)
    assertEquals(listOf(105, 45), listOf(view.width, view.height))
    assertEquals(listOf("105", "45"), (0..1).map { text(it, R.id.view_live_editor_property_value) })
    assertEquals(0.95f, view.alpha, 0.001f)
    assertEquals("0.95", text(2, R.id.view_live_editor_property_value))
    // Alpha 0.95 plus 0.05 gives 1.00, and the next press wraps it to 0.
    press(2, R.id.right_button)
    press(2, R.id.right_button) // past 1 wraps to 0
    assertEquals(0f, view.alpha, 0.001f)
    // A tap on the panel flings it nowhere, before a drag and after one.
    val panel = container.getChildAt(1)
    // The first x is a down, the last an up and any between are moves, all at y 5. After the up, 3
    // s of idling lets any fling settle.
    fun drag(vararg xs: Float) = xs.forEachIndexed { i, x ->
      val action = if (i == 0) ACTION_DOWN else if (i == xs.size - 1) ACTION_UP else ACTION_MOVE
      panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5f, 0))
      if (action == ACTION_UP) idle(3000)
    }
    val centred = panel.translationX to panel.translationY
    // A down and an up at one point leave the panel where it was.
    drag(100f, 100f)
    assertEquals(centred, panel.translationX to panel.translationY)
    // A 4 px drag moves the panel, and the next tap must leave this new spot.
    drag(100f, 102f, 104f, 104f)
    val dragged = panel.translationX to panel.translationY
    drag(100f, 100f)
    assertEquals(dragged, panel.translationX to panel.translationY)
    container.getChildAt(0).performClick() // a tap beside the panel closes it
    idle(1000)
    // Closing both hides the container and removes all its children.
    assertEquals(View.GONE to 0, container.visibility to container.childCount)
  }

  @Test
  fun animationsReachTheirEnds() {
    // The height animates from 50 to 300 over 300 ms, and its end callback comes last, after the
    // 200 ms value animation.
    AnimationEtil.animateViewHeight(view, 50, 300, 300, onAnimateEndRunnable = { events += "height" })
    // Each update logs its value and the end logs "values", so the final entries are "10.0" then
    // "values".
    AnimationEtil.animateValues(0f, 10f, 200, { events += "values" }) { events += "$it" }
    var furthest = 0f
    // The override records the furthest translation the spring reaches.
    val spring = object : View(view.context) {
      override fun setTranslationX(x: Float) { furthest = maxOf(furthest, x); super.setTranslationX(x) }
    }
    root.addView(spring, FrameLayout.LayoutParams(10, 10))
    AnimationEtil.runSpringAnimationBackToOrigin(spring, DynamicAnimation.TRANSLATION_X, 0f, 60f)
    idle(5000)
    assertEquals(300, view.height)
    assertEquals(listOf("10.0", "values", "height"), events.takeLast(3))
    // The spring starts at about 60, shown by the furthest value of at least 59, and settles back
    // to 0.
    assertTrue(furthest >= 59f)
    assertEquals(0f, spring.translationX, 0.01f)
  }
}
