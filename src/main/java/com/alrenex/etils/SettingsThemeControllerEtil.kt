/*
 * Ties a settings screen's theme thumbnails to the stored theme. The constructor marks the stored
 * theme and gives each thumbnail a click listener. A click on another theme saves it through
 * ThemerEtil, marks it and tells the listener. It then recreates the activity, so that
 * ThemerEtil.activityOnCreate applies the saved theme when the activity is created again.
 */
package com.alrenex.etils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alrenex.etils.eui.ColorImageView
import timber.log.Timber

/**
 * The theme section of a settings screen. The lists run parallel to [themeValues]: a tap on
 * thumbnail i tracks i, stores themeValues[i] and recreates the activity in that theme; the
 * checkmark sits on the stored theme's thumbnail in its colour.
 */
class SettingsThemeControllerEtil(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val themeValues: List<String>,
    private val settingsThemeThumbnails: List<View>,
    private val settingsThemeActiveCheckmark: ColorImageView,
    private val settingsThemeLabels: List<TextView>,
    private val checkmarkColorResIds: List<Int>,
    private val trackingCallbacks: List<() -> Unit>,
    private val trackingEvents: List<String>,
    private val listener: Listener,
) {

  /**
   * onThemeOptionClick comes on every tap, the active theme's too; onThemeUpdate comes only when
   * the theme changes, just before the activity is recreated.
   */
  interface Listener {
    fun onThemeOptionClick(themeIndex: Int)
    fun onThemeUpdate(themeIndex: Int)
  }

  /**
   * This is 0 when nothing or an unknown value is stored, so the first theme is marked by default,
   * and -1 only when themeValues is empty.
   */
  private var activeThemeIndex = ThemerEtil.getThemeIndex(preferences, themeValues)

  init {
    showActiveTheme(activeThemeIndex)
    settingsThemeThumbnails.forEachIndexed { index, thumbnail ->
      thumbnail.setBouncyClickListener { onThemeThumbnailClick(index) }
    }
  }

  private fun onThemeThumbnailClick(themeIndex: Int) {
    Timber.d("Theme option click: ${trackingEvents.getOrNull(themeIndex)}")
    trackingCallbacks.getOrNull(themeIndex)?.invoke()
    listener.onThemeOptionClick(themeIndex)
    // A tap on the theme already shown stops here, after tracking and the click callback, so
    // nothing is saved or recreated.
    if (themeIndex == activeThemeIndex) return

    activeThemeIndex = themeIndex
    // The theme is saved before recreate because the new activity reads it from preferences;
    // themeValues needs an entry for every thumbnail index.
    ThemerEtil.saveTheme(preferences, themeValues[themeIndex])
    showActiveTheme(themeIndex)
    listener.onThemeUpdate(themeIndex)
    (context as? Activity)?.recreate()
  }

  private fun showActiveTheme(themeIndex: Int) {
    // The -1 of an empty theme list leaves labels and checkmark untouched.
    if (themeIndex < 0) return
    settingsThemeLabels.forEachIndexed { index, label -> label.alpha = if (index == themeIndex) 1f else 0.5f }
    checkmarkColorResIds.getOrNull(themeIndex)?.let {
      settingsThemeActiveCheckmark.customColor = ContextCompat.getColor(context, it)
    }
    val thumbnail = settingsThemeThumbnails.getOrNull(themeIndex) ?: return
    // Positions are known after layout: the checkmark is moved onto the thumbnail's centre.
    settingsThemeActiveCheckmark.post {
      val thumbnailInWindow = IntArray(2).also { thumbnail.getLocationInWindow(it) }
      val checkmarkInWindow = IntArray(2).also { settingsThemeActiveCheckmark.getLocationInWindow(it) }
      // Window positions already include the current translation, so adding the gap moves the
      // checkmark by the difference. With the thumbnail at x 100 and width 80, and the checkmark
      // at x 40 and width 20, the step is 100 + 30 - 40 = 90; a second call adds 0.
      settingsThemeActiveCheckmark.translationX +=
          thumbnailInWindow[0] + (thumbnail.width - settingsThemeActiveCheckmark.width) / 2f - checkmarkInWindow[0]
      settingsThemeActiveCheckmark.translationY +=
          thumbnailInWindow[1] + (thumbnail.height - settingsThemeActiveCheckmark.height) / 2f - checkmarkInWindow[1]
    }
  }
}
