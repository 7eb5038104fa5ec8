/*
 * Starts the given activity from another, then finishes the caller so Back doesn't return to it.
 */
package com.alrenex.collage

import android.app.Activity
import android.content.Intent

object ActivityHelper {
  @JvmStatic
  fun launchActivityAndFinish(fromActivity: Activity, toActivity: Class<*>) {
    fromActivity.startActivity(Intent(fromActivity, toActivity))
    fromActivity.finish()
  }
}
