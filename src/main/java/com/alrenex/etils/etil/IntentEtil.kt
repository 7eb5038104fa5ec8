package com.alrenex.etils.etil

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object IntentEtil {

  /** A chooser that shares the image at the uri, with read access granted to the receiver. */
  fun getShareContentIntent(uri: Uri, title: String): Intent {
    val sendIntent = Intent(Intent.ACTION_SEND).apply {
      type = "image/*"
      putExtra(Intent.EXTRA_STREAM, uri)
      // Lets the chosen app read the content uri without a permission of its own.
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    return Intent.createChooser(sendIntent, title)
  }

  /** Opens the app's Play Store page, in the browser when the Play Store app is missing. */
  fun launchPlayStoreListing(activity: Activity, packageName: String) {
    try {
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }
  }

}
