package com.alrenex.etils.etil

import android.content.Context
import android.content.res.Resources
import android.widget.Toast
import androidx.annotation.StringRes
import kotlin.math.roundToInt
import kotlin.random.Random

object Etil {

  fun showToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
  }

  /** A longer toast for messages the user should read (download started, finished). */
  fun showCustomToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
  }

  fun showCustomToast(context: Context, @StringRes textId: Int) {
    showCustomToast(context, context.getString(textId))
  }

  /** Device-independent pixels to pixels with the display's density. */
  fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

  /**
   * Uses the system's display metrics, not those of a particular context.
   */
  fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

  /** a mod b, never negative for a positive b: -1 mod 7 is 6. */
  fun betterMod(a: Float, b: Float): Float = ((a % b) + b) % b

  /** Maps value from [fromLow, fromHigh] onto [toLow, toHigh], clamped to the target range. */
  fun mapValueClamped(value: Float, fromLow: Float, fromHigh: Float, toLow: Float, toHigh: Float): Float {
    // 15 from [10, 20] onto [0, 100] gives 50; 25 gives 100, clamped.
    val fraction = ((value - fromLow) / (fromHigh - fromLow)).coerceIn(0f, 1f)
    return toLow + fraction * (toHigh - toLow)
  }

  /** A random number from min to max, both ends included. */
  fun getRandomNumberInRange(min: Int, max: Int): Int {
    require(max >= min) { "max($max) must not be less than min($min)" }
    // The upper bound of nextInt is exclusive, hence max + 1.
    return Random.nextInt(min, max + 1)
  }

}
