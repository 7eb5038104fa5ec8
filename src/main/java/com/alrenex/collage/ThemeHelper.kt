/*
 * Maps the two app themes to their style resources and builds floating menu colors from the
 * attributes of whatever theme the given context uses.
 */
package com.alrenex.collage

import android.content.Context
import com.alrenex.etils.eui.FloatingMenuFragmentEtil
import com.alrenex.etils.extensions.attributeColor

object ThemeHelper {

  enum class Theme {
    DAY,
    NIGHT
  }

  // themeValues and themeResIds follow the same order of Theme.values()
  val themeValues: List<String> = Theme.values().map { it.name }

  /**
   * The when is exhaustive, so adding a Theme constant will not compile until it gets a style
   * here.
   */
  val Theme.styleResId: Int
    get() = when (this) {
      Theme.DAY -> R.style.DayTheme_Collage
      Theme.NIGHT -> R.style.NightTheme_Collage
    }

  /**
   * For example, NIGHT is at index 1 here and also at index 1 in themeValues.
   */
  val themeResIds: List<Int> = Theme.values().map { it.styleResId }

  /**
   * Colors are resolved from the context's theme at call time, so a context created before a theme
   * switch gives the old colors.
   */
  fun getFloatingMenuTheme(context: Context): FloatingMenuFragmentEtil.FloatingMenuTheme {
    return FloatingMenuFragmentEtil.FloatingMenuTheme(
      context,
      context.attributeColor(R.attr.fgPrimary),
      context.attributeColor(R.attr.cardBackground),
      context.attributeColor(R.attr.fgPrimaryT10),
      context.attributeColor(R.attr.fgPrimaryT05),
      context.attributeColor(R.attr.fgPrimary),
      context.attributeColor(R.attr.fgPrimary)
    )
  }
}
