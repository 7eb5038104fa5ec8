/*
 * Checks three floating dialog fragments for their fades, their placement against an anchor view
 * and the ways they close: the photo viewer, the floating menu and a minimal
 * BaseFloatingDialogFragment subclass. openAndClose is the shared path. It shows the fragment and
 * runs the looper for a second, then checks that scrim and container are fully opaque. Next it
 * runs the test's closing step and advances the looper in 10 ms slices until the fragment is
 * removed. Last, it checks the removal took at least the exit animation's length and left the
 * scrim transparent. Native graphics mode makes layout and decoded bitmaps take real sizes.
 */
package com.alrenex.etils

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.*
import android.view.*
import android.widget.*
import androidx.fragment.app.*
import com.alrenex.collage.AndroidHost
import com.alrenex.etils.MediaFixtures.pngBytes
import com.alrenex.etils.MediaFixtures.storedUrl
import com.alrenex.etils.MediaFixtures.waitFor
import com.alrenex.etils.etil.dpToPx
import com.alrenex.etils.eui.*
import com.alrenex.etils.eui.FloatingMenuFragmentEtil.FloatingMenuItem.TextRow
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The content is a plain TextView, and the anchor must be set before the sheet is shown; null
 * means no anchor.
 */
class FloatingSheetForTest : BaseFloatingDialogFragment() {
  override fun provideView(inflater: LayoutInflater): View = TextView(inflater.context).apply { text = "Sheet" }
  var anchor: View? = null
  override fun provideAnchorView(): View? = anchor
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FloatingUiTest {
  private lateinit var activity: FragmentActivity

  @Before
  fun setUp() {
    AndroidHost.install()
    activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
  }

  /**
   * Advances the paused main looper's clock by millis, which also advances
   * SystemClock.uptimeMillis.
   */
  private fun run(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  /**
   * Usable only after show and a looper run, since dialog is forced non-null.
   */
  private fun <T : View> DialogFragment.find(id: Int): T = dialog!!.findViewById(id)

  /**
   * Opens the dialog and checks its scrim and container faded in; runs [close] and checks the dialog leaves only
   * once its exit animation, at least [exitMillis] long, has faded the scrim out.
   */
  private fun openAndClose(fragment: DialogFragment, scrimId: Int, containerId: Int, exitMillis: Long, close: () -> Unit) {
    // The tag "floating" is how the fragment is found again after it closes.
    fragment.show(activity.supportFragmentManager, "floating")
    run(1000)
    assertTrue(fragment.dialog!!.isShowing)
    val scrim = fragment.find<View>(scrimId)
    assertEquals(1f, scrim.alpha)
    assertEquals(1f, fragment.find<View>(containerId).alpha)
    close()
    val closedAt = SystemClock.uptimeMillis()
    // Up to 200 slices of 10 ms, two seconds in all. The clock stops moving once the fragment is
    // removed, so the elapsed time measures the exit.
    for (step in 0 until 200) if (fragment.isAdded) run(10)
    assertNull(activity.supportFragmentManager.findFragmentByTag("floating"))
    assertTrue(SystemClock.uptimeMillis() - closedAt >= exitMillis)
    assertEquals(0f, scrim.alpha)
  }

  @Test
  fun photoViewerShowsThumbnailThenPhotoAndTapCloses() {
    // The thumbnail is 20 by 20 and the photo 200 by 100, uploaded to get URLs; the margin is 16,
    // enter takes 150 ms and exit 200 ms.
    val viewer = PhotoViewerDialogEtil(storedUrl(pngBytes(20, 20)), storedUrl(pngBytes(200, 100)),
      overrideMarginHorizontal = 16, overrideEnterAnimDurationMillis = 150L, overrideExitAnimDurationMillis = 200L)
    openAndClose(viewer, R.id.black_scrim, R.id.main_dialog_container, 200) {
      // Both images load over the network on background threads, so waitFor polls until each view
      // holds a bitmap.
      waitFor { listOf(R.id.first_load_image_view, R.id.final_load_image_view).all { viewer.find<ImageView>(it).drawable is BitmapDrawable } }
      val photo = viewer.find<ImageView>(R.id.final_load_image_view).drawable
      // The 200 by 100 photo keeps its 2:1 shape: half its width equals its height, within a
      // pixel.
      assertEquals(photo.intrinsicWidth / 2f, photo.intrinsicHeight.toFloat(), 1f)
      assertEquals(16, (viewer.find<View>(R.id.main_dialog_container).layoutParams as ViewGroup.MarginLayoutParams).marginStart)
      (viewer.find<View>(R.id.image_container).parent as View).performClick()
    }
  }

  @Test
  fun floatingMenuSitsUnderAnchorAndRowRunsItsListener() {
    val anchor = View(activity)
    // The anchor is 100 by 40 with its top 60 px into the content.
    activity.setContentView(FrameLayout(activity).apply { addView(anchor, FrameLayout.LayoutParams(100, 40).apply { topMargin = 60 }) })
    run(100)
    val theme = FloatingMenuFragmentEtil.FloatingMenuTheme(activity, Color.WHITE, Color.BLACK, Color.GRAY, Color.LTGRAY, Color.WHITE, Color.BLACK)
    val clicked = mutableListOf<Int>()
    // Each row's listener records its own string id, so the click shows which row ran.
    val rows = listOf(android.R.string.copy, android.R.string.cut).map {
      TextRow(it, android.R.drawable.ic_menu_edit, onClickListener = View.OnClickListener { _ -> clicked += it })
    }
    val menu = FloatingMenuFragmentEtil(anchor, floatingMenuTheme = theme).setFloatingMenuItems(rows)
    openAndClose(menu, R.id.black_curtain_background, R.id.menu_container, 250) {
      val container = menu.find<ViewGroup>(R.id.menu_container)
      assertEquals(3, container.childCount) // row, divider, row
      val anchorOnScreen = IntArray(2).also { anchor.getLocationOnScreen(it) }
      val menuOnScreen = IntArray(2).also { container.getLocationOnScreen(it) }
      // The menu's top is expected at the anchor's bottom, its top plus its 40 px height.
      assertEquals(anchorOnScreen[1] + 40, menuOnScreen[1])
      // Index 2 is the second row, because index 1 is the divider.
      val row = container.getChildAt(2)
      assertEquals(activity.getString(android.R.string.cut), row.findViewById<TextView>(R.id.floating_menu_row_text).text)
      row.performClick()
      assertEquals(listOf(android.R.string.cut), clicked)
    }
    // Back closes an open menu with the same animation.
    openAndClose(FloatingMenuFragmentEtil(null, floatingMenuTheme = theme).setFloatingMenuItems(rows),
      R.id.black_curtain_background, R.id.menu_container, 250) {
      // Calls the dialog's back handling directly to check the same exit animation runs.
      @Suppress("DEPRECATION")
      (activity.supportFragmentManager.findFragmentByTag("floating") as DialogFragment).dialog!!.onBackPressed()
    }
  }

  @Test
  fun baseFloatingDialogShowsContentOverScrimAndClosesOnScrimTapOrBack() {
    // This sheet has no anchor.
    val sheet = FloatingSheetForTest()
    openAndClose(sheet, R.id.black_underlay, R.id.menu_container, 400) {
      val container = sheet.find<ViewGroup>(R.id.menu_container)
      assertEquals("Sheet", (container.getChildAt(0) as TextView).text)
      // With no anchor the content has slid into the middle of the window.
      val underlay = sheet.find<View>(R.id.black_underlay)
      assertEquals(0f, container.translationY)
      // The container's centre is expected at half the underlay's height, within a pixel.
      assertEquals(underlay.height / 2f, container.y + container.height / 2f, 1f)
      underlay.performClick()
    }
    val back = FloatingSheetForTest()
    openAndClose(back, R.id.black_underlay, R.id.menu_container, 400) {
      // A back key-down sent to the dialog.
      back.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    }
    // With an anchor the container lands 8dp below it.
    val anchor = View(activity)
    // The same 100 by 40 anchor 60 px from the top.
    activity.setContentView(FrameLayout(activity).apply { addView(anchor, FrameLayout.LayoutParams(100, 40).apply { topMargin = 60 }) })
    run(100)
    val anchored = FloatingSheetForTest().apply { this.anchor = anchor }
    anchored.show(activity.supportFragmentManager, "floating")
    run(1000)
    // Screen top of the anchor plus its 40 px height plus 8dp in pixels.
    val below = IntArray(2).also { anchor.getLocationOnScreen(it) }[1] + 40 + 8.dpToPx
    assertEquals(below.toFloat(), anchored.find<View>(R.id.menu_container).translationY)
    // With the anchor at the bottom it lands 8dp above it.
    (anchor.layoutParams as FrameLayout.LayoutParams).topMargin = (anchor.parent as View).height - 40
    anchor.requestLayout()
    run(100)
    val above = FloatingSheetForTest().apply { this.anchor = anchor }
    // The anchored sheet is still showing, so this sheet gets its own tag.
    above.show(activity.supportFragmentManager, "above")
    run(1000)
    val container = above.find<View>(R.id.menu_container)
    // The container's bottom is expected 8dp above the anchor's top.
    assertEquals(IntArray(2).also { anchor.getLocationOnScreen(it) }[1] - 8.dpToPx, container.y.toInt() + container.height)
  }
}
