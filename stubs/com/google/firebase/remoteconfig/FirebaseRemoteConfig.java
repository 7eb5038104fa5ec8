// Stand-in for the Firebase Remote Config SDK and its server. The "server" is a java .properties file named by
// the system property collage.remoteconfig.file: fetchAndActivate reads and activates it; with no such file
// the fetch fails, as it would offline, and the defaults stand. A fetch within the minimum fetch interval of
// the last one keeps the values already fetched, as the SDK's cache does. Getters give the activated value,
// else the default. Each call takes effect at once (the file is local, so the fetch is as quick as the call);
// its task completes on the Android main thread, as the real SDK's do.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

public class FirebaseRemoteConfig {
  public static final String FILE_PROPERTY = "collage.remoteconfig.file";
  private static FirebaseRemoteConfig instance;

  private final Application app;
  private final Map<String, String> defaults = new HashMap<>();
  private Map<String, String> active = new HashMap<>();
  private long minimumFetchIntervalMillis = 12 * 60 * 60 * 1000L;
  private long lastFetchMillis = -1;

  private FirebaseRemoteConfig(Application app) {
    this.app = app;
  }

  /** One instance per running application (a new process, or a new Robolectric application, gets its own). */
  public static synchronized FirebaseRemoteConfig getInstance() {
    Application app;
    try {
      app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("No running application", e);
    }
    if (instance == null || instance.app != app) instance = new FirebaseRemoteConfig(app);
    return instance;
  }

  public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    return done(() -> {
      minimumFetchIntervalMillis = settings.minimumFetchIntervalInSeconds * 1000;
      return null;
    });
  }

  public Task<Void> setDefaultsAsync(Map<String, Object> values) {
    return done(() -> {
      defaults.clear();
      for (Map.Entry<String, Object> e : values.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
      return null;
    });
  }

  /** True when this call activated newly fetched values, false when they were active already. */
  public Task<Boolean> fetchAndActivate() {
    return done(() -> {
      long now = System.currentTimeMillis();
      if (lastFetchMillis >= 0 && now - lastFetchMillis < minimumFetchIntervalMillis) return false;
      String file = System.getProperty(FILE_PROPERTY);
      // The task fails with a FileNotFoundException or another IOException here, not the
      // FirebaseRemoteConfigException the SDK fails with.
      if (file == null) throw new FileNotFoundException("Remote config unreachable: " + FILE_PROPERTY + " is not set");
      Properties fetched = new Properties();
      try (InputStream in = new FileInputStream(file)) {
        fetched.load(in);
      }
      lastFetchMillis = now;
      Map<String, String> values = new HashMap<>();
      for (String key : fetched.stringPropertyNames()) values.put(key, fetched.getProperty(key).trim());
      boolean changed = !values.equals(active);
      active = values;
      return changed;
    });
  }

  /** "1", "true", "t", "yes", "y" or "on" (any case) is true; anything else, or no value, is false. */
  public boolean getBoolean(String key) {
    return value(key).matches("(?i)1|true|t|yes|y|on");
  }

  /** The value as a long; 0 when there is none or it is not a number. */
  public long getLong(String key) {
    try {
      return Long.parseLong(value(key));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private String value(String key) {
    String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
    return value == null ? "" : value;
  }

  /** Does the work now; its task completes on the main thread with the result or the exception. */
  private static <T> Task<T> done(Callable<T> work) {
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    Runnable complete;
    try {
      T result = work.call();
      complete = () -> source.setResult(result);
    } catch (Exception e) {
      complete = () -> source.setException(e);
    }
    new Handler(Looper.getMainLooper()).post(complete);
    return source.getTask();
  }
}
