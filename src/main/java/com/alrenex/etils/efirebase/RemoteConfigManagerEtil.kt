/*
 * Sets up Firebase Remote Config for subclasses that list their parameters.
 * initFirebaseRemoteConfig must run first. Each construction then sets a one-hour minimum fetch
 * interval, registers the parameters' defaults and starts an asynchronous fetch-and-activate. The
 * companion getters read the currently active value, or the default if none has been activated.
 */
package com.alrenex.etils.efirebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import timber.log.Timber

abstract class RemoteConfigManagerEtil() {

  abstract val remoteConfigParams: List<RemoteConfigParam<*>>

  init {
    val settings = FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(
            60 * 60.toLong() // 1 hour
        )
        .build()
    firebaseRemoteConfig.setConfigSettingsAsync(settings)

    firebaseRemoteConfig.setDefaultsAsync(convertRemoteConfigsListToMap(remoteConfigParams))
    // Within 3600 seconds of the last successful fetch, cached values are activated instead of
    // fetching again.
    firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
      if (it.isSuccessful) {
        Timber.d("Successfully loaded Firebase Config %s", it.result)
      } else {
        Timber.e("Failed to load Firebase Config")
      }
    }
  }

  companion object {

    // Must be set through initFirebaseRemoteConfig() before any instance is created
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    fun initFirebaseRemoteConfig() {
      firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    }

    private fun convertRemoteConfigsListToMap(remoteConfigParamList: List<RemoteConfigParam<*>>): Map<String, Any> {
      val map = HashMap<String, Any>()
      remoteConfigParamList.forEach {
        // A null default throws here, and a repeated key keeps the last parameter's default.
        map[it.getParamKey()] = it.getDefaultValue()!!
      }
      return map
    }

    fun getBoolean(remoteConfigParam: RemoteConfigParam<Boolean>): Boolean {
      return FirebaseRemoteConfig.getInstance().getBoolean(remoteConfigParam.paramKey)
    }

    fun getInteger(remoteConfigParam: RemoteConfigParam<Int>): Int {
      // toInt keeps only the low 32 bits, so a stored 4294967297 reads as 1.
      return FirebaseRemoteConfig.getInstance().getLong(remoteConfigParam.paramKey).toInt()
    }
  }
}
