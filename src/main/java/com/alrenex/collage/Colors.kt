/*
 * Holds color resource ids and resolves them to color ints through a Context.
 */
package com.alrenex.collage

import android.content.Context

object Colors {

  @JvmField
  var colorResIds = intArrayOf(
      R.color.collage_red,
      R.color.collage_orange,
      R.color.collage_yellow,
      R.color.collage_green,
      R.color.collage_teal,
      R.color.collage_blue,
      R.color.collage_purple,
      R.color.collage_pink,
      R.color.collage_light_grey,
      R.color.collage_dark_grey
  )

  fun getColorInts(c: Context): IntArray {
    val colorInts = IntArray(colorResIds.size)
    for (i in colorResIds.indices) {
      colorInts[i] = c.resources.getColor(colorResIds[i])
    }
    return colorInts
  }

  @JvmStatic
  fun getColorForPosition(c: Context, position: Int): Int {
    // Resolves the whole array on each call, then indexes it; with the default ten ids, position
    // must be 0 to 9, with 0 giving collage_red, or the access throws.
    return getColorInts(c)[position]
  }
}
