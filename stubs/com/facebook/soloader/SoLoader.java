package com.facebook.soloader;

import android.content.Context;

/**
 * Stand-in for SoLoader (com.facebook.soloader). The served library unpacks and loads the app's native
 * libraries, which can't be done under Robolectric, the host here, and the app loads none of its own:
 * init only records that it ran.
 */
public class SoLoader {
  private static boolean initialized;

  public static void init(Context context, boolean nativeExopackage) {
    initialized = true;
  }

  public static boolean isInitialized() {
    return initialized;
  }
}
