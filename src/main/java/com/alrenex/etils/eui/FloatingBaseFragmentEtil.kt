package com.alrenex.etils.eui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alrenex.etils.R
import com.alrenex.etils.etil.dpToPx

/**
 * Full-screen dialog fragment: the subclass's black scrim fades in and its main dialog container
 * slides in on start (placed at [anchorView] when one is given); a tap on the scrim, back, or
 * [dismissWithExitAnimation] runs the reverse and dismisses.
 */
abstract class FloatingBaseFragmentEtil(
    private val anchorView: View? = null,
    private val anchorOffsetX: Float = 0f,
    private val anchorOffsetY: Float = 0f,
    private val overrideEnterAnimDurationMillis: Long? = null,
    private val overrideExitAnimDurationMillis: Long? = null,
) : DialogFragment() {

  /** The view that slides in and out. */
  abstract fun getMainDialogContainer(): View

  /** The full-screen view behind the container that fades and dismisses on a tap. */
  abstract fun getBlackScrim(): View

  /** When true the container's horizontal centre, not its start, sits on the anchor point. */
  protected open val isAnchoredFromCenter: Boolean = false

  /** Space kept between the container and the anchor, and between the container and the sides. */
  protected open val anchorMarginPx: Int = 0

  private val enterDurationMillis: Long
    get() = overrideEnterAnimDurationMillis ?: 300L
  private val exitDurationMillis: Long
    get() = overrideExitAnimDurationMillis ?: 250L
  /**
   * 24 dp in pixels, taken from the system density when the fragment is built.
   */
  private val slideOffsetPx: Int = 24.dpToPx

  private var hasEntered = false
  private var isExiting = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run before onCreateDialog, which builds the dialog with this theme.
    setStyle(STYLE_NORMAL, R.style.FloatingFullscreenDialogTheme)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return object : Dialog(requireContext(), theme) {
      @Deprecated("Deprecated in Java")
      override fun onBackPressed() {
        // Back plays the exit animation instead of closing at once.
        dismissWithExitAnimation()
      }
    }
  }

  override fun show(fragmentManager: FragmentManager, dialogTag: String?) {
    super.show(fragmentManager, dialogTag)
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.apply {
      setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      // Transparent and without dim, so the subclass's scrim is the only shade.
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
    getBlackScrim().setOnClickListener { dismissWithExitAnimation() }
    // onStart runs again after the app returns to the front; the entrance plays once.
    if (!hasEntered) {
      hasEntered = true
      enterWithAnimation()
    }
  }

  private fun enterWithAnimation() {
    val scrim = getBlackScrim()
    val container = getMainDialogContainer()
    scrim.alpha = 0f
    container.alpha = 0f
    // The scrim starts fading at once; it needs no layout.
    scrim.animate().alpha(1f).setDuration(enterDurationMillis)
    // Sizes and positions are known only after layout, so the slide is set up before the first draw.
    OneShotPreDrawListener.add(container) {
      // Without an anchor the container slides to where layout already put it.
      val targetTranslationY = anchorView?.let { placeAtAnchor(container, it) } ?: container.translationY
      // Starts slideOffsetPx lower and rises to its place.
      container.translationY = targetTranslationY + slideOffsetPx
      container.animate()
          .alpha(1f)
          .translationY(targetTranslationY)
          .setInterpolator(DecelerateInterpolator())
          .setDuration(enterDurationMillis)
    }
  }

  /**
   * Puts the container under the anchor (or under the anchor point when anchored from the centre),
   * or above it when it doesn't fit below, inside its parent. Sets translationX and returns the
   * translationY of that place.
   */
  private fun placeAtAnchor(container: View, anchor: View): Float {
    val parent = container.parent as View
    val parentOnScreen = IntArray(2).also { parent.getLocationOnScreen(it) }
    val anchorOnScreen = IntArray(2).also { anchor.getLocationOnScreen(it) }
    val pointX = anchorOnScreen[0] - parentOnScreen[0] + anchorOffsetX
    val pointY = anchorOnScreen[1] - parentOnScreen[1] + anchorOffsetY
    val belowY = (if (isAnchoredFromCenter) pointY else pointY + anchor.height) + anchorMarginPx
    val aboveY = pointY - anchorMarginPx - container.height
    // Parent 1000 high, container 300, belowY 800: 1100 > 1000, so it goes above, not above 0.
    val top = if (belowY + container.height <= parent.height) belowY else aboveY.coerceAtLeast(0f)
    val left = if (isAnchoredFromCenter) pointX - container.width / 2f else pointX
    // When the container is wider than the parent minus margins, maxLeft falls to the margin, so
    // coerceIn still has a valid range: parent 400, container 380, margin 16 gives 16.
    val maxLeft = maxOf(anchorMarginPx, parent.width - container.width - anchorMarginPx).toFloat()
    // Translation is relative to the laid-out left edge.
    container.translationX = left.coerceIn(anchorMarginPx.toFloat(), maxLeft) - container.left
    return top - container.top
  }

  fun dismissWithExitAnimation() {
    // Repeated taps or back presses during the exit start it only once.
    if (isExiting) return
    isExiting = true
    val container = getMainDialogContainer()
    container.animate()
        .alpha(0f)
        .translationY(container.translationY + slideOffsetPx)
        .setDuration(exitDurationMillis)
    getBlackScrim().animate()
        .alpha(0f)
        .setDuration(exitDurationMillis)
        .withEndAction { if (isAdded) dismissAllowingStateLoss() }
  }
}
