// Stand-in for the Firestore SDK and its server: the snapshot listener callback.
package com.google.firebase.firestore;

public interface EventListener<T> {
  void onEvent(T value, FirebaseFirestoreException error);
}
