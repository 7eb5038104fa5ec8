// Stand-in for the Firebase Realtime Database SDK and its server: one in-memory JSON-like tree (nested maps with
// Boolean, Long, Double and String leaves) that lives as long as the process. Writes complete, and listeners
// are called, on the Android main thread, as the real SDK's do.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
  private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
  final Map<String, Object> root = new TreeMap<>();

  private FirebaseDatabase() {}

  public static FirebaseDatabase getInstance() {
    return INSTANCE;
  }

  public DatabaseReference getReference(String path) {
    return new DatabaseReference(this, DatabaseReference.normalize(path));
  }

  static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
