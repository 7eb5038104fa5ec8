// Stand-in for the Firebase Remote Config SDK's settings: the minimum time between two real fetches.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
  final long minimumFetchIntervalInSeconds;

  private FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
    this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
  }

  public static class Builder {
    private long minimumFetchIntervalInSeconds = 12 * 60 * 60; // the SDK's default: 12 hours

    public Builder setMinimumFetchIntervalInSeconds(long seconds) {
      // Nothing is checked here, but the SDK rejects a negative interval with an
      // IllegalArgumentException.
      minimumFetchIntervalInSeconds = seconds;
      return this;
    }

    public FirebaseRemoteConfigSettings build() {
      return new FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds);
    }
  }
}
