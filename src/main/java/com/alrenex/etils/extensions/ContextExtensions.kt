package com.alrenex.etils.extensions

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.alrenex.etils.etil.ColorEtil

fun Context.string(@StringRes id: Int): String = getString(id)

/** The string with its format argument (%s / %1$s) filled with the value. */
fun Context.stringWithValue(@StringRes id: Int, value: Any?): String = getString(id, value)

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/** The colour the theme attribute resolves to (a colour literal or a colour resource). */
fun Context.attributeColor(@AttrRes attr: Int): Int = ColorEtil.getAttributeColor(this, attr)

fun Context.drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/** The dimension in whole pixels. */
fun Context.dimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/** An integer or colour array; references to colours are resolved. */
fun Context.intArray(@ArrayRes id: Int): IntArray {
  val typedArray = resources.obtainTypedArray(id)
  try {
    // An entry that is not set gives 0.
    return IntArray(typedArray.length()) { typedArray.getInt(it, 0) }
  } finally {
    // In finally so the array is recycled even when reading throws.
    typedArray.recycle()
  }
}

/** The quantity string for the count, with the count filled into its %d. */
fun Context.pluralsString(@PluralsRes id: Int, count: Int): String = resources.getQuantityString(id, count, count)

val Context.layoutInflater: LayoutInflater
  get() = LayoutInflater.from(this)

fun SharedPreferences.setString(key: String, value: String?) {
  // Written asynchronously with apply; a null value removes the key.
  edit().putString(key, value).apply()
}

fun SharedPreferences.setLong(key: String, value: Long) {
  edit().putLong(key, value).apply()
}

/** The colour with its alpha set to the fraction (0 transparent, 1 opaque). */
fun Int.applyAlpha(fraction: Float): Int = ColorEtil.applyAlpha(this, fraction)
