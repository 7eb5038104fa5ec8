/*
 * Shared base activity: it hands BaseActivityEtil the app's shared preferences and the UUID
 * preference key, then applies the stored theme after the parent's onCreate has run.
 */
package com.alrenex.collage

import android.os.Bundle
import com.alrenex.etils.BaseActivityEtil
import com.alrenex.etils.ThemerEtil

open class BaseActivity : BaseActivityEtil(CollageApplication.sharedPreferences, canCheckForUUID = object : BaseActivityEtil.CanCheckForUUID {
  override val prefKeyUUID = PreferenceConstants.UUID
}) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ThemerEtil.activityOnCreate(this,
      CollageApplication.sharedPreferences, ThemeHelper.themeValues, ThemeHelper.themeResIds)
  }

}
