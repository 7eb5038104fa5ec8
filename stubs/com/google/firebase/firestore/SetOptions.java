// Stand-in for the Firestore SDK and its server: set() options; merge keeps fields the data does not name.
package com.google.firebase.firestore;

public final class SetOptions {
  private static final SetOptions MERGE = new SetOptions();

  private SetOptions() {}

  public static SetOptions merge() {
    return MERGE;
  }
}
