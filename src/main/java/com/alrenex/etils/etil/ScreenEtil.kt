package com.alrenex.etils.etil

import android.content.Context
import android.content.res.Resources

object ScreenEtil {

  /** Screen width in pixels (the system's when there is no context). */
  fun getScreenWidth(context: Context?): Int = displayMetrics(context).widthPixels

  /** Screen height in pixels (the system's when there is no context). */
  fun getScreenHeight(context: Context?): Int = displayMetrics(context).heightPixels

  /**
   * Without a context the system resources are used, not the app's configuration.
   */
  private fun displayMetrics(context: Context?) = (context?.resources ?: Resources.getSystem()).displayMetrics

}
