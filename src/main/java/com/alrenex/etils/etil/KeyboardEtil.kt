package com.alrenex.etils.etil

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Keyboard helpers: hideKeyboard, and an instance that tells a listener when the soft keyboard
 * shows or hides over a root view (one listener at a time).
 */
class KeyboardEtil {

  interface KeyboardStateListener {
    fun onKeyboardChanged(isKeyboardShowing: Boolean)
  }

  private var rootView: View? = null
  private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

  fun addKeyboardStateListener(rootView: View, keyboardStateListener: KeyboardStateListener) {
    // A second call replaces the first listener instead of stacking it.
    removeKeyboardStateListener()
    // Starts as hidden, so a keyboard already up shows on the first layout pass.
    var wasKeyboardShowing = false
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
      val visibleFrame = Rect()
      rootView.getWindowVisibleDisplayFrame(visibleFrame)
      // Root 2000 px, visible bottom 1200: 800 > 300, so showing. A root height of 0 before layout
      // counts as hidden.
      val rootHeight = rootView.rootView.height
      // The keyboard covers more than 15% of the root when it shows; less is a status or nav bar.
      val isKeyboardShowing = rootHeight > 0 && rootHeight - visibleFrame.bottom > rootHeight * 0.15
      if (isKeyboardShowing != wasKeyboardShowing) {
        wasKeyboardShowing = isKeyboardShowing
        keyboardStateListener.onKeyboardChanged(isKeyboardShowing)
      }
    }
    rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    this.rootView = rootView
    globalLayoutListener = listener
  }

  fun removeKeyboardStateListener() {
    val listener = globalLayoutListener ?: return
    // Call before the root view goes away, or the listener stays on its tree.
    rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
    rootView = null
    globalLayoutListener = null
  }

  companion object {
    fun hideKeyboard(view: View) {
      val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
      inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
  }

}
