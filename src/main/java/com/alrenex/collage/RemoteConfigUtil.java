/*
 * Sets up Firebase Remote Config with a one-hour minimum fetch interval and an in-app default,
 * starts one fetch-and-activate, and reads the login-required flag from whatever values are
 * active.
 */
package com.alrenex.collage;

import com.alrenex.collage.util.CrashUtil;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class RemoteConfigUtil {
  public static final String SHOULD_REQUIRE_LOGIN = "should_require_login";

  /**
   * Call before relying on shouldRequireLogin; until a fetch activates, reads return the default
   * from getDefaultsMap unless values were activated earlier.
   */
  public static void init() {
    Map<String, Object> defaultsMap = getDefaultsMap();

    FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    // With 3600 seconds, a fetch within an hour of the last successful one is served from the
    // cache instead of the network.
    firebaseRemoteConfig.setConfigSettingsAsync(
      new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build());
    firebaseRemoteConfig.setDefaultsAsync(defaultsMap);
    // The listener runs asynchronously, so init returns before the fetch ends; a failure is only
    // logged and leaves defaults or earlier values in effect.
    firebaseRemoteConfig.fetchAndActivate()
      .addOnCompleteListener(task -> {
        // When CrashUtil.didHandleFirestoreException returns true for the task's exception, the
        // listener stops without the generic failure log.
        if (CrashUtil.didHandleFirestoreException(task.getException())) {
          return;
        }
        if (!task.isSuccessful()) {
          Timber.e("Failed to fetch remote config from firebase");
          return;
        }
        Timber.d("Remote config has been fetched from Firebase");
      });
  }

  private static Map<String, Object> getDefaultsMap() {
    Map<String, Object> defaults = new HashMap<>();
    defaults.put(SHOULD_REQUIRE_LOGIN, true);
    return defaults;
  }

  /**
   * Returns the active value, which is true from the defaults map until a fetched value is
   * activated; each call logs it.
   */
  public static boolean shouldRequireLogin() {
    FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    boolean value = firebaseRemoteConfig.getBoolean(SHOULD_REQUIRE_LOGIN);
    Timber.d("remote config: " + SHOULD_REQUIRE_LOGIN + ": " + value);
    return value;
  }
}
