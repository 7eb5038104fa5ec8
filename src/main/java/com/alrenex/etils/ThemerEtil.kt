package com.alrenex.etils

import android.app.Activity
import android.content.SharedPreferences
import android.util.TypedValue
import timber.log.Timber

/**
 * Applies the stored theme to activities. The app names its themes once (themeValues, with the
 * style of each in themeResIds, same order); the stored value is one of themeValues, the first by
 * default.
 */
object ThemerEtil {

  private const val PREF_KEY_THEME = "etil_theme"

  /**
   * Held for the whole process from the last four-argument call; empty until then.
   */
  private var themeValues: List<String> = emptyList()
  private var themeResIds: List<Int> = emptyList()

  fun activityOnCreate(activity: Activity, prefs: SharedPreferences, themeValues: List<String>, themeResIds: List<Int>) {
    this.themeValues = themeValues
    this.themeResIds = themeResIds
    activityOnCreate(activity, prefs)
  }

  /** Does nothing until the themes have been named by the other overload. */
  fun activityOnCreate(activity: Activity, prefs: SharedPreferences) {
    val index = getThemeIndex(prefs, themeValues)
    // Also guards against themeResIds being shorter than themeValues.
    if (index < 0 || index >= themeResIds.size) return
    Timber.d("Applying theme ${themeValues[index]} to ${activity.javaClass.simpleName}")
    activity.setTheme(themeResIds[index])
  }

  /** Index of the stored theme in [themeValues]: 0 when none or an unknown one is stored, -1 with no themes. */
  fun getThemeIndex(prefs: SharedPreferences, themeValues: List<String>): Int {
    if (themeValues.isEmpty()) return -1
    // indexOf gives -1 for a null or unknown stored value, which is raised to 0, the first theme.
    return themeValues.indexOf(prefs.getString(PREF_KEY_THEME, null)).coerceAtLeast(0)
  }

  fun saveTheme(prefs: SharedPreferences, themeValue: String) {
    // apply writes in the background, but a following read through prefs sees the new value at
    // once.
    prefs.edit().putString(PREF_KEY_THEME, themeValue).apply()
  }

  /** The activity theme's isLightTheme flag (AppCompat's, else the platform's). */
  fun isLightTheme(activity: Activity): Boolean {
    val value = TypedValue()
    // Short-circuits on the first lookup that resolves, so value holds that attribute; data 0
    // means false.
    return (activity.theme.resolveAttribute(R.attr.isLightTheme, value, true) ||
        activity.theme.resolveAttribute(android.R.attr.isLightTheme, value, true)) && value.data != 0
  }
}
