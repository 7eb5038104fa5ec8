/*
 * Builds a floating menu on top of FloatingBaseFragmentEtil. onCreateView inflates the layout,
 * gives the container a rounded background in the theme colour, and adds one row per item with a
 * one-pixel divider between rows; the base class then animates the container into place. Items
 * must be set through setFloatingMenuItems before the view is created, because rows are built only
 * there. Without an anchor, the menu sits at the bottom in the bottom-menu colour. The theme also
 * colours the dialog window's navigation bar on each start.
 */
package com.alrenex.etils.eui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import com.alrenex.etils.R
import com.alrenex.etils.databinding.FloatingMenuFragmentBinding

/**
 * A menu of rows over a scrim, placed at [menuAnchorView]; a tap on a row runs its listener and
 * closes the menu.
 */
class FloatingMenuFragmentEtil(
    menuAnchorView: View?,
    private val menuMarginPx: Int = 0,
    private val floatingMenuTheme: FloatingMenuTheme,
    anchorOffsetX: Float = 0f,
    anchorOffsetY: Float = 0f,
    override val isAnchoredFromCenter: Boolean = false,
) : FloatingBaseFragmentEtil(
    anchorView = menuAnchorView,
    anchorOffsetX = anchorOffsetX,
    anchorOffsetY = anchorOffsetY,
) {

  companion object {
    const val TAG = "FloatingMenuFragmentEtil"
  }

  class FloatingMenuTheme(
      context: Context,
      @ColorInt val menuBackgroundColor: Int,
      @ColorInt val menuTextColor: Int,
      @ColorInt val menuRippleColor: Int,
      @ColorInt val menuDividerColor: Int,
      @ColorInt val bottomMenuBackgroundColor: Int,
      @ColorInt val navigationBarColor: Int,
  ) {
    /**
     * A 12 dp corner radius in pixels, so at density 2.75 it is 33 px.
     */
    val cornerRadiusPx = 12 * context.resources.displayMetrics.density
  }

  sealed class FloatingMenuItem {
    /** An icon and a label, both in [labelResourceColor] when given, else the theme's text colour. */
    class TextRow(
        @StringRes val labelResource: Int,
        @DrawableRes val labelResourceRes: Int,
        @ColorInt val labelResourceColor: Int? = null,
        val onClickListener: View.OnClickListener,
    ) : FloatingMenuItem()
  }

  /**
   * Passes the constructor's menuMarginPx to the base class, which uses it for placement at the
   * anchor.
   */
  override val anchorMarginPx: Int
    get() = menuMarginPx

  private lateinit var binding: FloatingMenuFragmentBinding
  private var floatingMenuItems: List<FloatingMenuItem> = emptyList()
  /**
   * Fixed at construction. It picks the background colour and, when false, the bottom gravity.
   */
  private val hasAnchor = menuAnchorView != null

  /**
   * Returns this so the call can chain right after the constructor.
   */
  fun setFloatingMenuItems(floatingMenuItems: List<FloatingMenuItem>): FloatingMenuFragmentEtil {
    this.floatingMenuItems = floatingMenuItems
    return this
  }

  override fun getMainDialogContainer(): View = binding.menuContainer

  override fun getBlackScrim(): View = binding.blackCurtainBackground

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = FloatingMenuFragmentBinding.inflate(inflater, container, false)
    val theme = floatingMenuTheme
    binding.menuContainer.background = GradientDrawable().apply {
      cornerRadius = theme.cornerRadiusPx
      setColor(if (hasAnchor) theme.menuBackgroundColor else theme.bottomMenuBackgroundColor)
    }
    // A menu with no anchor sits at the bottom of the screen.
    if (!hasAnchor) {
      (binding.menuContainer.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }
    // Clips the rows to the rounded background, so row ripples stay inside the corners.
    binding.menuContainer.clipToOutline = true
    floatingMenuItems.forEachIndexed { index, item ->
      if (index > 0) {
        // A one-pixel divider goes before every row but the first, so three items give two
        // dividers.
        binding.menuContainer.addView(View(requireContext()).apply { setBackgroundColor(theme.menuDividerColor) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
      }
      when (item) {
        is FloatingMenuItem.TextRow -> binding.menuContainer.addView(createTextRow(inflater, item))
      }
    }
    return binding.root
  }

  override fun onStart() {
    super.onStart()
    // Set on each start, after the base class has set up the window.
    dialog?.window?.navigationBarColor = floatingMenuTheme.navigationBarColor
  }

  private fun createTextRow(inflater: LayoutInflater, item: FloatingMenuItem.TextRow): View {
    val color = item.labelResourceColor ?: floatingMenuTheme.menuTextColor
    val row = inflater.inflate(R.layout.floating_menu_row, binding.menuContainer, false)
    ViewCompat.requireViewById<ImageView>(row, R.id.floating_menu_row_icon).apply {
      setImageResource(item.labelResourceRes)
      imageTintList = ColorStateList.valueOf(color)
    }
    ViewCompat.requireViewById<TextView>(row, R.id.floating_menu_row_text).apply {
      setText(item.labelResource)
      setTextColor(color)
    }
    // The white ColorDrawable is only the ripple's mask and bounds the ripple to the row. With
    // null content, the row itself stays transparent.
    row.background = RippleDrawable(ColorStateList.valueOf(floatingMenuTheme.menuRippleColor), null, ColorDrawable(Color.WHITE))
    // Runs the item's listener first, then the exit animation, which dismisses the menu when it
    // ends.
    row.setOnClickListener {
      item.onClickListener.onClick(it)
      dismissWithExitAnimation()
    }
    return row
  }
}
