// Stand-in for the Smartlook SDK, a session-recording service that is not served here: recording is a no-op.
package com.smartlook.sdk.smartlook;

public final class Smartlook {
  private Smartlook() {}

  public static void setupAndStartRecording(String apiKey, int fps) {}

  public static void stopRecording() {}
}
