package com.alrenex.etils.etil

import android.app.Activity
import android.content.SharedPreferences

object OnboardingEtil {

  /**
   * Shows the steps (titles[i] with descriptions[i]) one after another as DialogEtil dialogs, once
   * per key: the key is remembered in the prefs when the sequence starts, so it never shows again.
   */
  fun showSequence(activity: Activity, prefs: SharedPreferences, key: String, titles: List<String>, descriptions: List<String>) {
    if (prefs.getBoolean(key, false) || titles.isEmpty()) return
    // Marked at the start, so leaving mid-sequence still counts as shown.
    prefs.edit().putBoolean(key, true).apply()
    showStep(activity, titles, descriptions, 0)
  }

  private fun showStep(activity: Activity, titles: List<String>, descriptions: List<String>, index: Int) {
    // A finishing activity ends the chain, so no dialog opens on a closing window.
    if (index >= titles.size || activity.isFinishing) return
    val isLast = index == titles.size - 1
    // A step without a description shows an empty one.
    DialogEtil.getCustomDialogBuilder(activity, titles[index], descriptions.getOrElse(index) { "" })
        .setCancelable(false)
        .setPositiveButton(if (isLast) "Done" else "Next") { dialog, _ ->
          dialog.dismiss()
          showStep(activity, titles, descriptions, index + 1)
        }
        .show()
  }

}
