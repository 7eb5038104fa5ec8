package com.alrenex.etils.etil

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

object ColorEtil {

  /** The colour with its alpha set to the fraction (0 transparent, 1 opaque). */
  fun applyAlpha(color: Int, alpha: Float): Int =
      ColorUtils.setAlphaComponent(color, (alpha.coerceIn(0f, 1f) * 255).roundToInt())

  /** Tints the drawable's pixels with the colour. */
  fun applyColorFilter(drawable: Drawable?, color: Int) {
    // mutate keeps the tint on this drawable, not on others sharing its state; null does nothing.
    drawable?.mutate()?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
  }

  /** The colour the theme attribute resolves to (a colour literal or a colour resource). */
  fun getAttributeColor(context: Context, @AttrRes attr: Int): Int {
    val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
    try {
      // 0 when the theme doesn't define the attribute.
      return typedArray.getColor(0, 0)
    } finally {
      // Recycled in finally, so the array is returned even when getColor throws.
      typedArray.recycle()
    }
  }

  /** The colour at fraction of the way from start to end, each channel blended. */
  fun getIntermediateColor(startColor: Int, endColor: Int, fraction: Float): Int =
      ColorUtils.blendARGB(startColor, endColor, fraction.coerceIn(0f, 1f))

}
