// Stand-in for the Firestore SDK and its server: a registered snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
  /** Stops the listener; snapshots already posted but not yet delivered are dropped. */
  void remove();
}
