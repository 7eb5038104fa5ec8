package com.alrenex.etils

import android.app.Activity
import android.view.View
import androidx.core.view.WindowInsetsControllerCompat

/** Colours of the system bars of an activity's window. */
object StatusNavigationBarEtil {

  /** [isDimmed] dims the status bar's icons (low profile). */
  fun setStatusBarColor(activity: Activity, color: Int, isDimmed: Boolean) {
    val window = activity.window
    window.statusBarColor = color
    @Suppress("DEPRECATION")
    window.decorView.systemUiVisibility = if (isDimmed) {
      // Only the low-profile bit changes; the other systemUiVisibility flags are kept.
      window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LOW_PROFILE
    } else {
      // Clears just the low-profile bit, so an undimmed call leaves other flags alone.
      window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LOW_PROFILE.inv()
    }
  }

  /** [isLight] draws the navigation bar's buttons dark, for a light bar colour. */
  fun setNavigationBarColor(activity: Activity, color: Int, isLight: Boolean) {
    val window = activity.window
    window.navigationBarColor = color
    // Sets only the button tint; the bar colour is set above and is independent of it.
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = isLight
  }
}
