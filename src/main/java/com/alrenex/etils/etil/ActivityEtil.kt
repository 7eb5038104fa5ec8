/*
 * Starts the given activity class, then finishes the calling activity so back doesn't return
 * there.
 */
package com.alrenex.etils.etil

import android.app.Activity
import android.content.Intent

object ActivityEtil {

  fun launchActivityAndFinish(activity: Activity, activityClass: Class<*>) {
    activity.startActivity(Intent(activity, activityClass))
    activity.finish()
  }

}
