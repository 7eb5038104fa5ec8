// Stand-in for the Firebase Realtime Database SDK's DataSnapshot: a copy of one node's value, as read by get().
package com.google.firebase.database;

public class DataSnapshot {
  private final Object value;

  DataSnapshot(Object value) {
    this.value = value;
  }

  /** Null, a Boolean, Long, Double or String, or a Map of child key to such values. */
  public Object getValue() {
    // Array-like children stay a Map here; the SDK may return them as a List.
    return value;
  }
}
