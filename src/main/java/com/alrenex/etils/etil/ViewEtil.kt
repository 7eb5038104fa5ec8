package com.alrenex.etils.etil

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object ViewEtil {

  /** The view's top-left corner on the screen as x, y. */
  fun getViewCoordOnScreen(view: View): IntArray {
    // Index 0 holds x and index 1 holds y.
    val coord = IntArray(2)
    view.getLocationOnScreen(coord)
    return coord
  }

  /** The view's top-left corner in its window as x, y. */
  fun getViewCoordInWindow(view: View): IntArray {
    val coord = IntArray(2)
    view.getLocationInWindow(coord)
    return coord
  }

  /** Focuses the field and shows the soft keyboard for it (a dialog's field won't get it by itself). */
  fun gainFocus_hack(editText: EditText) {
    // Focusable in touch mode first, or requestFocus fails in touch mode.
    editText.isFocusableInTouchMode = true
    editText.requestFocus()
    val inputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // SHOW_IMPLICIT is a request the system may decline.
    inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
  }

}
