// Stand-in for the Firestore SDK and its server: one in-memory store of documents (path -> field map) that
// lives as long as the process. Writes apply at once; a query is its filters and orders, evaluated on each
// read; every snapshot listener is re-evaluated after each write and told when its result changed. Tasks
// (the real play-services-tasks) complete, and listeners are called, on the Android main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Supplier;

public class FirebaseFirestore {
  private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

  /** Document path ("collection/id") -> fields. Stored maps are never changed in place. */
  final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
  private final List<Registration<?>> registrations = new ArrayList<>();

  private FirebaseFirestore() {}

  public static FirebaseFirestore getInstance() {
    return INSTANCE;
  }

  public CollectionReference collection(String collectionPath) {
    return new CollectionReference(this, collectionPath);
  }

  /** Writes (or with null deletes) one document, then re-runs every listener. */
  synchronized void put(String path, Map<String, Object> data) {
    if (data == null) docs.remove(path);
    else docs.put(path, data);
    for (Registration<?> r : new ArrayList<>(registrations)) r.refresh();
  }

  synchronized <S> ListenerRegistration listen(Supplier<S> eval, Function<S, Object> key, EventListener<S> listener) {
    Registration<S> r = new Registration<>(eval, key, listener);
    registrations.add(r);
    r.refresh();
    return r;
  }

  static void post(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }

  /** A task that completes on the main thread with the result, or fails with the exception. */
  static <T> Task<T> complete(T result, Exception e) {
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    post(() -> {
      if (e == null) source.setResult(result);
      else source.setException(e);
    });
    return source.getTask();
  }

  /** A read that completes on the main thread with the state then, pending writes included, as the SDK's is. */
  static <T> Task<T> read(Supplier<T> read) {
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    post(() -> source.setResult(read.get()));
    return source.getTask();
  }

  private final class Registration<S> implements ListenerRegistration {
    private final Supplier<S> eval;
    private final Function<S, Object> key;
    private final EventListener<S> listener;
    private Object lastKey;
    private boolean delivered;
    private volatile boolean removed;

    Registration(Supplier<S> eval, Function<S, Object> key, EventListener<S> listener) {
      this.eval = eval;
      this.key = key;
      this.listener = listener;
    }

    /** Called under the store's lock: posts the new snapshot when the result differs from the last one. */
    void refresh() {
      S snapshot = eval.get();
      Object k = key.apply(snapshot);
      if (delivered && Objects.equals(k, lastKey)) return;
      delivered = true;
      lastKey = k;
      post(() -> {
        if (!removed) listener.onEvent(snapshot, null);
      });
    }

    @Override
    public void remove() {
      removed = true;
      synchronized (FirebaseFirestore.this) {
        registrations.remove(this);
      }
    }
  }
}
