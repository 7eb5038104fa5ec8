package com.alrenex.etils.etil

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.Calendar

// dp to pixel conversions: 24.dpToPx, 12f.dpToPx, getDpToPx(10), getDpToPx(6f), 8.getDpToPx()

val Int.dpToPx: Int
  @JvmName("intDpToPx") get() = Etil.dpToPx(this)

val Float.dpToPx: Float
  @JvmName("floatDpToPx") get() = Etil.dpToPx(this)

fun getDpToPx(dp: Int): Int = Etil.dpToPx(dp)

fun getDpToPx(dp: Float): Float = Etil.dpToPx(dp)

@JvmName("intGetDpToPx")
fun Int.getDpToPx(): Int = Etil.dpToPx(this)

// Layout inflaters of a parent view

val ViewGroup.layoutInflater: LayoutInflater
  get() = LayoutInflater.from(context)

/**
 * Renamed so it doesn't clash with the layoutInflater property's getter.
 */
@JvmName("layoutInflaterOf")
fun ViewGroup.getLayoutInflater(): LayoutInflater = LayoutInflater.from(context)

/** Places the view in its FrameLayout parent with the gravity, as its layout gravity. */
fun View.setGravity(gravity: Int) {
  (layoutParams as? FrameLayout.LayoutParams)?.let {
    it.gravity = gravity
    // Assigned back so the view requests a new layout.
    layoutParams = it
  }
}

/** Sets the view's layout width in pixels. */
fun View.setLayoutWidth(width: Int) {
  // A view without params yet gets wrap content as its height.
  val params = layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
  params.width = width
  layoutParams = params
}

/** The DateEtil ymd string of this calendar. */
val Calendar.ymd: String
  get() = DateEtil.getYearMonthDayString(this)
