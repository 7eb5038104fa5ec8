/*
 * Hosts a subclass-supplied view inside a container over a black underlay in a full-window dialog,
 * fading both in and sliding the container up to a vertical target. With no anchor view the target
 * is zero and the container is centered; with an anchor, the target is placed just below or above
 * the anchor once the layout is measured. `dialogContainerTargetY` is written by the enter
 * animation and read again by `dismissWithAnimation`, which slides back down and dismisses after
 * the underlay fades out. Tap and back-key listeners exist only between `onResume` and `onPause`.
 */
package com.alrenex.etils.eui

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.DialogFragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.alrenex.etils.R
import com.alrenex.etils.databinding.BaseFloatingDialogFragmentBinding
import com.alrenex.etils.etil.ScreenEtil
import com.alrenex.etils.etil.ViewEtil
import com.alrenex.etils.etil.dpToPx
import com.alrenex.etils.etil.setGravity
import com.alrenex.etils.setBouncyClickListener

abstract class BaseFloatingDialogFragment : DialogFragment() {

  /**
   * Called once from `onCreateView`; the returned view is added to `menuContainer`.
   */
  abstract fun provideView(inflater: LayoutInflater): View
  /**
   * Read at every enter; a non-null result is fetched again inside the pre-draw callback and must
   * still be non-null there.
   */
  abstract fun provideAnchorView(): View?
  fun provideShouldShowConfirmDialog(): Boolean { return false }

  /**
   * Final translationY of the container in pixels, kept so the exit slide starts from where the
   * enter slide ended.
   */
  var dialogContainerTargetY = 0

  private lateinit var binding: BaseFloatingDialogFragmentBinding

  /**
   * Throws if no dialog exists, so only valid once `onCreateDialog` has run.
   */
  private val requireDialog: Dialog
    get() = dialog!!

  private val requireWindow: Window
    get() = requireDialog.window!!

  override fun onCreate( savedInstanceState: Bundle? ) {
    super.onCreate(savedInstanceState)
    setStyle(DialogFragment.STYLE_NORMAL, R.style.FloatingFullscreenDialogTheme)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = BaseFloatingDialogFragmentBinding.inflate(inflater, container, false)
    val dialogContainer = binding.menuContainer
    val contentView = provideView(inflater)
    dialogContainer.addView(contentView)

    return binding.root
  }

  // Clear the not-focusable flags so that input fields inside the dialog can get focus and the keyboard
  override fun onCreateDialog( savedInstanceState: Bundle? ): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.window!!.clearFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
    )
    dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    return dialog
  }

  override fun onStart() {
    super.onStart()
    // Runs on every `onStart`, so the enter animation replays each time the dialog becomes visible
    // again.
    requireWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    enterWithAnimation()
  }

  override fun onResume() {
    super.onResume()
    attachListeners()
  }

  override fun onPause() {
    super.onPause()
    detachListeners()
  }

  private fun attachListeners() {
    val blackUnderlay = binding.blackUnderlay
    blackUnderlay.setBouncyClickListener {
      dismissWithAnimation()
    }

    // Returning true consumes the back key, so the animated dismissal is used in place of the
    // default one.
    requireDialog.setOnKeyListener { dialog, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        dismissWithAnimation()
        true
      } else {
        false
      }
    }
  }

  /**
   * Removing both listeners while paused keeps taps and back presses from starting a dismissal
   * then.
   */
  private fun detachListeners() {
    binding.blackUnderlay.setBouncyClickListener(null)
    requireDialog.setOnKeyListener(null)
  }

  /**
   * `dismiss()` runs from the underlay's end action after 400 ms; the container fades and moves 24
   * dp above its target.
   */
  fun dismissWithAnimation() {
    binding.blackUnderlay.animate().alpha(0F)
        .setDuration(400)
        .withEndAction {
          dismiss()
        }
    binding.menuContainer.animate().alpha(0F)
        .setDuration(520)
        .setInterpolator(FastOutSlowInInterpolator())
        .translationY((dialogContainerTargetY - DIALOG_CONTAINER_ANIMATION_VERTICAL_OFFSET).toFloat())
  }

  private fun enterWithAnimation() {
    // Reset to transparent so each replayed enter starts its fade from zero.
    binding.blackUnderlay.alpha = 0F
    binding.menuContainer.alpha = 0F

    binding.blackUnderlay.animate()
        .setDuration(300)
        .alpha(1F)
    binding.menuContainer.animate()
        .setDuration(390)
        .alpha(1F)
    handleDialogContainerEnterAnimationTranslationY()
  }

  private fun handleDialogContainerEnterAnimationTranslationY() {
    val anchorView = provideAnchorView()

    if (anchorView == null) {
      dialogContainerTargetY = 0

      // Starts 24 dp below center, then animates up to translation zero.
      binding.menuContainer.setTranslationY((dialogContainerTargetY + DIALOG_CONTAINER_ANIMATION_VERTICAL_OFFSET).toFloat())
      binding.menuContainer.animate()
          .setDuration(390)
          .translationY(dialogContainerTargetY.toFloat())
      binding.menuContainer.setGravity(Gravity.CENTER)

    } else {
      // Top-left gravity makes translationY an offset from the top of the container's parent,
      // matching the on-screen anchor coordinates.
      binding.menuContainer.setGravity(Gravity.TOP or Gravity.LEFT)
      // Waits for the layout pass so `menuContainer.height` and the anchor's position are
      // measured.
      OneShotPreDrawListener.add(binding.menuContainer) {
        val anchorView = provideAnchorView()!!

        val screenHeight = ScreenEtil.getScreenHeight(context)

        val anchorViewCoordOnScreen = ViewEtil.getViewCoordOnScreen(anchorView)
        val anchorViewTopY = anchorViewCoordOnScreen[1]
        val anchorViewBottomY = anchorViewTopY + anchorView.height
        val spaceBelowAnchorView = screenHeight - anchorViewBottomY

        // Goal of positioning: should the menuContainer sit below the anchorView or above it?
        // It goes below only if `menuContainer.height + margins` fits in the space below the anchorView.

        val menuContainerHeight = binding.menuContainer.height
        val topMargin: Int
        val bottomMargin: Int
        val layoutParams = binding.menuContainer.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
          topMargin = layoutParams.topMargin
          bottomMargin = layoutParams.bottomMargin
        } else {
          topMargin = 0
          bottomMargin = 0
        }

        // Example: screen 2000, anchor top 1500 with height 100 gives bottom 1600 and 400 below; a
        // height of 300 plus margins 16 and 16 totals 332, which is under 400, so the container
        // goes below.
        val menuContainerDisplayBelowAnchorView = spaceBelowAnchorView > menuContainerHeight + topMargin + bottomMargin

        if (menuContainerDisplayBelowAnchorView) {
          // With 8 dp equal to 16 px, the example gives 1600 + 16 + 16 = 1632.
          dialogContainerTargetY = anchorViewBottomY + SPACE_BETWEEN_DIALOG_CONTAINER_AND_ANCHOR_VIEW + topMargin
        } else {
          val requiredHeight = menuContainerHeight + topMargin + bottomMargin + SPACE_BETWEEN_DIALOG_CONTAINER_AND_ANCHOR_VIEW
          // The container's bottom, including its margins and the gap, lands at the anchor's top.
          dialogContainerTargetY = anchorViewTopY - requiredHeight
        }

        binding.menuContainer.setTranslationY((dialogContainerTargetY + DIALOG_CONTAINER_ANIMATION_VERTICAL_OFFSET).toFloat())

        binding.menuContainer.animate()
            .setDuration(390)
            .translationY(dialogContainerTargetY.toFloat())

      }
    }
  }

  companion object {
    /** How far below its target the container starts its slide in, and how far it slides out. */
    private val DIALOG_CONTAINER_ANIMATION_VERTICAL_OFFSET = 24.dpToPx
    /**
     * Gap in pixels between the anchor edge and the container, used in both placement branches.
     */
    private val SPACE_BETWEEN_DIALOG_CONTAINER_AND_ANCHOR_VIEW = 8.dpToPx
  }
}
