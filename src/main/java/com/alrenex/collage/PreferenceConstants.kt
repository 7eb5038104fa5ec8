/*
 * Shared preference key strings, kept together so every reader uses the same key.
 */
package com.alrenex.collage

object PreferenceConstants {
  const val CELL_WIDTH = "cell_width"
  const val UUID = "user_id"
  const val SEEN_LANDING_ACTIVITY = "seen_landing_activity"
}
