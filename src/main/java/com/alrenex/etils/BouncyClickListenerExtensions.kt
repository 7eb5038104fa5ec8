/*
 * Extension functions that make a view respond through a BouncyClickListenerEtil set as its touch
 * listener, wrapping lambdas or listener interfaces into that class's ClickListener,
 * LongClickListener or CoordinateClickListener callbacks. Every variant calls setOnTouchListener,
 * so the last one called on a view replaces any earlier touch listener.
 */
package com.alrenex.etils

import android.view.View
import timber.log.Timber

/**
 * The press duration in milliseconds after which BouncyClickListenerEtil takes a press as a long
 * click.
 */
const val LONG_CLICK_THRESHOLD = 150L

/**
 * Adapts a View.OnClickListener to the lambda overload, so it gets both the click and touch
 * listeners.
 */
fun View.setBouncyClickListener(
  clickListener: View.OnClickListener
) {
  setBouncyClickListener { view -> clickListener.onClick(view) }
}

fun View.setBouncyClickListener(clickListener: ((view: View) -> Unit)?) {
  // Also sets a standard click listener, or clears it when the lambda is null. The touch listener
  // below is set either way, and its callback then does nothing.
  setOnClickListener(
    if (clickListener != null) {
      View.OnClickListener { view -> clickListener(view) }
    } else {
      null
    }
  )
  setOnTouchListener(
    BouncyClickListenerEtil(
      context,
      object : BouncyClickListenerEtil.ClickListener {
        override fun onClick(v: View) {
          Timber.d("onClick received")
          clickListener?.invoke(v)
        }
      },
    )
  )
}

fun View.setCoordinateBouncyClickListener(coordinateClickListener: BouncyClickListenerEtil.CoordinateClickListener) {
  setCoordinateBouncyClickListener { view, x, y ->
    coordinateClickListener.onCoordinateClick(view, x, y)
  }
}
fun View.setCoordinateBouncyClickListener(coordinateClickListener: (view: View, x: Float, y: Float) -> Unit) {
  setOnTouchListener(
    BouncyClickListenerEtil(
      context,
      coordinateClickListener = object : BouncyClickListenerEtil.CoordinateClickListener {
        override fun onCoordinateClick(v: View, x: Float, y: Float) {
          coordinateClickListener(v, x, y)
        }
      }
    )
  )
}

/**
 * Unlike the single-lambda overload, this sets only the touch listener. Either lambda may be null,
 * and its callback is then skipped.
 */
fun View.setBouncyClickListener(
  clickListener: ((view: View) -> Unit)?, longClickListener: ((view: View) -> Unit)?
) {
  setOnTouchListener(
    BouncyClickListenerEtil(
      context,
      object : BouncyClickListenerEtil.ClickListener {
        override fun onClick(v: View) {
          clickListener?.invoke(v)
        }
      },
      object : BouncyClickListenerEtil.LongClickListener {
        override fun onLongClick(v: View) {
          longClickListener?.invoke(v)
        }
      }
    )
  )
}

/**
 * Passes null for the click callback, so only long clicks reach the caller.
 */
fun View.setBouncyLongClickListener(
  longClickListener: (view: View) -> Unit
) {
  setOnTouchListener(
    BouncyClickListenerEtil(
      context,
      null,
      longClickListener = object : BouncyClickListenerEtil.LongClickListener {
        override fun onLongClick(v: View) {
          longClickListener(v)
        }
      }
    )
  )
}
