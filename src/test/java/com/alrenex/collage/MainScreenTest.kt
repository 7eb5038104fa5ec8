/*
 * Tests MainActivity's three-page pager, the highlighting of its header, its back handling and its
 * first-run onboarding dialogs under Robolectric. tap() sends real touch events through the
 * window's decor view, so hit testing and the click listeners run much as they would on a device.
 * The main looper is idled after each step so that posted work runs before the asserts. Every
 * assert runs against views and dialogs that are live at that moment.
 */
package com.alrenex.collage

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import java.time.Duration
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainScreenTest {
  /**
   * The background color that highlighted() takes to mean a header container is the current one.
   */
  private val black = 0xFF000000.toInt()

  @Before
  fun setUp() {
    AndroidHost.install()
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

  /** A finger's tap at the middle of the view, through the window. */
  private fun tap(activity: Activity, view: View) {
    // The tap lands at the centre of the view, given in window coordinates.
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val time = SystemClock.uptimeMillis()
    activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    // A DOWN and an UP at the same point, 50 ms apart, make up a click.
    activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
  }

  @Test
  fun mainScreenPagesHeaderAndBack() {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    idle()
    // The first start generates a non-empty user id.
    assertTrue(CollageApplication.getSharedPreferencesString("user_id")!!.isNotEmpty())
    // The onboarding sequence's first step is up; it is dismissed to reach the main screen.
    latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    val pager = activity.findViewById<ViewPager>(R.id.main_activity_view_pager)
    val containers = listOf(R.id.header_menu_button_container, R.id.header_camera_button_container,
      R.id.header_collections_button_container).map { activity.findViewById<View>(it) }
    // The pager's fragment tags end in the page index, so the pages can be mapped by their
    // position.
    val pages = activity.supportFragmentManager.fragments.filter { it.tag!!.startsWith("android:switcher:") }
      .associateBy { it.tag!!.substringAfterLast(':').toInt() }
    assertEquals(listOf(MainActivityMenuFragment::class, MainActivityCameraFragment::class,
      MainActivityCollectionsFragment::class), (0..2).map { pages[it]!!::class })
    fun highlighted() = containers.map { (it.background as ColorDrawable).color == black }

    // The screen opens on the middle page, index 1.
    assertEquals(1, pager.currentItem)
    assertEquals(listOf(false, true, false), highlighted())
    tap(activity, activity.findViewById(R.id.header_collections_button))
    assertEquals(2, pager.currentItem)
    assertEquals(listOf(false, false, true), highlighted())

    // An open drawer closes first; its slide runs on draw passes, which are driven here as frames would.
    val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
    // The drawer opens without animation, so the back press has something to close.
    drawer.openDrawer(GravityCompat.START, false)
    activity.onBackPressed()
    // 60 steps of 16 ms give about a second of frames; computeScroll advances the drawer's slide
    // on each step.
    repeat(60) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
      drawer.computeScroll()
    }
    assertFalse(drawer.isDrawerVisible(GravityCompat.START))
    // That back press only closed the drawer and left the page as it was.
    assertEquals(2, pager.currentItem)
    activity.onBackPressed()
    idle()
    // From page 2, back returns to page 1.
    assertEquals(1, pager.currentItem)
    // The header still answers after the screen was paused (e.g. by a permission request).
    controller.pause().resume()
    tap(activity, activity.findViewById(R.id.header_menu_button))
    assertEquals(listOf(true, false, false), highlighted())
    activity.onBackPressed()
    idle()
    assertEquals(1, pager.currentItem)

    // On the middle page back asks first; the negative button stays, the positive one closes.
    activity.onBackPressed()
    idle()
    val stay = latestAlert()
    assertTrue(stay.isShowing)
    assertFalse(activity.isFinishing)
    stay.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    idle()
    assertFalse(activity.isFinishing)
    activity.onBackPressed()
    idle()
    latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idle()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun onboardingShowsFiveDaysOnceAndUserIdStays() {
    val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    val userId = CollageApplication.getSharedPreferencesString("user_id")
    val titles = mutableListOf<String>()
    // Each positive click closes the current step, and idle() lets the next one appear.
    repeat(5) {
      val step = latestAlert()
      titles += step.findViewById<TextView>(com.alrenex.etils.R.id.title)!!.text.toString()
      step.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
      idle()
    }
    assertEquals(listOf("Welcome to ${first.getString(R.string.app_name)}", "Day 2", "Day 3", "Day 4", "Day 5"), titles)
    // There is no sixth step: the last dialog is no longer showing.
    assertFalse(latestAlert().isShowing)
    assertTrue(CollageApplication.sharedPreferences.getBoolean("first_time_greeting", false))

    // After the reset, any dialog from the second start would become the latest one.
    ShadowDialog.reset()
    Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    assertNull(ShadowDialog.getLatestDialog())
    // The user id survives the second start unchanged.
    assertEquals(userId, CollageApplication.getSharedPreferencesString("user_id"))
  }
}
