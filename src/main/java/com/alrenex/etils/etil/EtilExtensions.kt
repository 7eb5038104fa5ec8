package com.alrenex.etils.etil

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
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

@JvmName("layoutInflaterOf")
fun ViewGroup.getLayoutInflater(): LayoutInflater = LayoutInflater.from(context)

/**
 * Places the view's children with the gravity: as the layout's own gravity for a LinearLayout or
 * RelativeLayout, else as each child's layout gravity inside a FrameLayout.
 */
fun View.setGravity(gravity: Int) {
  when (this) {
    is LinearLayout -> this.gravity = gravity
    is RelativeLayout -> this.gravity = gravity
    is ViewGroup -> {
      for (index in 0 until childCount) {
        val child = getChildAt(index)
        (child.layoutParams as? FrameLayout.LayoutParams)?.let {
          it.gravity = gravity
          child.layoutParams = it
        }
      }
    }
    else -> Unit
  }
}

/** Sets the view's layout width in pixels. */
fun View.setLayoutWidth(width: Int) {
  val params = layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
  params.width = width
  layoutParams = params
}

/** The DateEtil ymd string of this calendar. */
val Calendar.ymd: String
  get() = DateEtil.getYearMonthDayString(this)
