/*
 * Vibrates the device for a given time through the Vibrator service, or plays a haptic tick on a
 * view. The first form does nothing when there is no vibrator service or no vibrator hardware.
 */
package com.alrenex.etils.etil

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.HapticFeedbackConstants
import android.view.View
import timber.log.Timber

object VibrationEtil {

  /** A one-shot vibration of millis; amplitude 1-255 or VibrationEffect.DEFAULT_AMPLITUDE. */
  fun vibrate(context: Context, millis: Long, amplitude: Int = VibrationEffect.DEFAULT_AMPLITUDE) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (!vibrator.hasVibrator()) return
    try {
      // Amplitude can be given only from API 26, through VibrationEffect. Older devices take just
      // the duration, so the amplitude is dropped there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(millis, amplitude))
      } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(millis)
      }
    } catch (e: SecurityException) {
      // Without the VIBRATE permission the call throws. The exception is logged as a warning and
      // not rethrown.
      Timber.w("Vibration needs the VIBRATE permission: ${e.message}")
    }
  }

  /** A short haptic tick on the view (no permission needed). */
  fun vibrate(view: View) {
    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
  }

}
