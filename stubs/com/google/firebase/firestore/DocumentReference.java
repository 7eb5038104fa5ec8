// Stand-in for the Firestore SDK and its server: a reference to one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
  private final FirebaseFirestore firestore;
  final String path;
  private final String id;

  DocumentReference(FirebaseFirestore firestore, String collection, String id) {
    if (id == null || id.isEmpty() || id.contains("/")) {
      throw new IllegalArgumentException("Invalid document reference: " + collection + "/" + id);
    }
    this.firestore = firestore;
    this.path = collection + "/" + id;
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public Task<DocumentSnapshot> get() {
    return FirebaseFirestore.read(this::snapshot);
  }

  public Task<Void> set(Object data) {
    write(data, false);
    return FirebaseFirestore.complete(null, null);
  }

  public Task<Void> set(Object data, SetOptions options) {
    // Any non-null options mean a deep merge of every given field here, whereas the SDK's
    // SetOptions.mergeFields merges only the listed fields.
    write(data, options != null);
    return FirebaseFirestore.complete(null, null);
  }

  public Task<Void> update(Map<String, Object> data) {
    Map<String, Object> fields = CustomClassMapper.toFields(data);
    synchronized (firestore) {
      Map<String, Object> old = firestore.docs.get(path);
      if (old == null) {
        return FirebaseFirestore.complete(null, new FirebaseFirestoreException(
            "NOT_FOUND: No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
      }
      Map<String, Object> next = new HashMap<>(old);
      // Each key is one top-level field here, so "a.b" stays literal, while the SDK's update()
      // reads a dotted key as a path to a nested field.
      apply(next, fields, false);
      firestore.put(path, next);
    }
    return FirebaseFirestore.complete(null, null);
  }

  public Task<Void> update(String field, Object value) {
    Map<String, Object> data = new HashMap<>();
    data.put(field, value);
    return update(data);
  }

  public Task<Void> delete() {
    firestore.put(path, null);
    return FirebaseFirestore.complete(null, null);
  }

  public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
    return firestore.listen(this::snapshot, DocumentSnapshot::key, listener);
  }

  /** Maps the object now (mapping errors throw to the caller, as in the SDK), then stores it. */
  void write(Object data, boolean merge) {
    Map<String, Object> fields = CustomClassMapper.toFields(data);
    synchronized (firestore) {
      Map<String, Object> old = firestore.docs.get(path);
      Map<String, Object> next = merge && old != null ? new HashMap<>(old) : new HashMap<>();
      apply(next, fields, merge);
      firestore.put(path, next);
    }
  }

  private DocumentSnapshot snapshot() {
    synchronized (firestore) {
      return new DocumentSnapshot(id, firestore.docs.get(path));
    }
  }

  /** Puts fields into target; nested maps merge into existing ones when deep, transforms apply to old values. */
  @SuppressWarnings("unchecked")
  private static void apply(Map<String, Object> target, Map<String, Object> fields, boolean deep) {
    for (Map.Entry<String, Object> e : fields.entrySet()) {
      Object value = e.getValue();
      Object old = target.get(e.getKey());
      if (value instanceof FieldValue) {
        value = ((FieldValue) value).applyTo(old);
      } else if (value instanceof Map) {
        Map<String, Object> base = deep && old instanceof Map ? new HashMap<>((Map<String, Object>) old) : new HashMap<>();
        apply(base, (Map<String, Object>) value, deep);
        value = base;
      }
      target.put(e.getKey(), value);
    }
  }
}
