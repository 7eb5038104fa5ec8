/*
 * Reads and writes one boolean preference, whether habit dots use the gradient theme, through
 * CollageApplication's shared-preferences helpers under a single key.
 */
package com.alrenex.collage

object CollageSettings {
  object HabitDot {
    const val PREF_KEY_HABIT_DOT_THEME = "pref_key_habit_dot_theme"

    fun isHabitDotGradientTheme(): Boolean = CollageApplication.getSharedPreferencesBoolean(PREF_KEY_HABIT_DOT_THEME)

    fun setHabitDotGradientTheme(isGradientTheme: Boolean) {
      CollageApplication.setSharedPreferencesBoolean(PREF_KEY_HABIT_DOT_THEME, isGradientTheme)
    }
  }
}
