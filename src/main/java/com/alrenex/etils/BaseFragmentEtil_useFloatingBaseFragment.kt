package com.alrenex.etils

import androidx.fragment.app.Fragment

/**
 * The Fragment base of the app's pages. Its activity (BaseActivityEtil) takes one
 * [LifecycleActivityListener] through [CanSetActivityListener] and passes its own onDestroy and
 * permission results on to it.
 */
open class BaseFragmentEtil_useFloatingBaseFragment : Fragment() {

  /**
   * Implemented by the activity; a fragment calls this to register the one listener.
   */
  interface CanSetActivityListener {
    fun provideActivityLifecycleListener(lifecycleActivityListener: LifecycleActivityListener)
  }

  /**
   * The activity forwards its own onDestroy and permission results here.
   */
  interface LifecycleActivityListener {
    fun onDestroy()
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
  }
}
