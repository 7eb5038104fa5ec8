// Stand-in for the Firebase Realtime Database SDK's DatabaseReference: one path in the in-memory tree. Values
// are written as the SDK maps them: numbers as Long/Double, enums as names, maps and lists as child nodes,
// other objects through their public getters and fields, leaving out what @Exclude marks; null removes.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
  public interface CompletionListener {
    void onComplete(DatabaseError error, DatabaseReference ref);
  }

  private final FirebaseDatabase db;
  private final String path; // "" is the root

  DatabaseReference(FirebaseDatabase db, String path) {
    this.db = db;
    this.path = path;
  }

  public DatabaseReference child(String key) {
    return new DatabaseReference(db, normalize(path + "/" + key));
  }

  /** Replaces this node with the value. */
  public Task<Void> setValue(Object value) {
    TaskCompletionSource<Void> source = new TaskCompletionSource<>();
    // Mapping and path errors fail the task here; the SDK throws them from setValue itself.
    FirebaseDatabase.post(() -> {
      try {
        write(path, toTree(value, 0));
        source.setResult(null);
      } catch (RuntimeException e) {
        source.setException(e);
      }
    });
    return source.getTask();
  }

  /** Sets each given child path and leaves the other children as they are; the listener gets null or the error. */
  public void updateChildren(Map<String, Object> update, CompletionListener listener) {
    // Bad keys or values reach the listener here, where the SDK throws them from updateChildren;
    // one key's path holding another's is also applied in order here, not refused.
    FirebaseDatabase.post(() -> {
      DatabaseError error = null;
      try {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) values.put(normalize(path + "/" + e.getKey()), toTree(e.getValue(), 0));
        for (Map.Entry<String, Object> e : values.entrySet()) write(e.getKey(), e.getValue());
      } catch (RuntimeException e) {
        error = new DatabaseError(e.getMessage());
      }
      if (listener != null) listener.onComplete(error, this);
    });
  }

  /** Reads the node's current value. */
  public Task<DataSnapshot> get() {
    TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
    FirebaseDatabase.post(() -> {
      Object node = db.root;
      for (String key : path.isEmpty() ? new String[0] : path.split("/")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
      source.setResult(new DataSnapshot(toTree(node, 0)));
    });
    return source.getTask();
  }

  static String normalize(String path) {
    String p = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    if (p.matches(".*[.#$\\[\\]].*")) throw new IllegalArgumentException("Invalid path '" + path + "': may not contain '.', '#', '$', '[' or ']'");
    return p;
  }

  @SuppressWarnings("unchecked")
  private void write(String target, Object value) {
    String[] keys = target.isEmpty() ? new String[0] : target.split("/");
    if (keys.length == 0) {
      db.root.clear();
      if (value instanceof Map) db.root.putAll((Map<String, Object>) value);
      return;
    }
    Map<String, Object> node = db.root;
    Map<?, ?>[] parents = new Map<?, ?>[keys.length];
    for (int i = 0; i < keys.length - 1; i++) {
      parents[i] = node;
      Object next = node.get(keys[i]);
      if (!(next instanceof Map)) {
        if (value == null) return;
        node.put(keys[i], next = new TreeMap<String, Object>());
      }
      node = (Map<String, Object>) next;
    }
    if (value != null) {
      node.put(keys[keys.length - 1], value);
      return;
    }
    node.remove(keys[keys.length - 1]);
    for (int i = keys.length - 2; i >= 0 && node.isEmpty(); i--) { // a node with no children is gone
      node = (Map<String, Object>) parents[i];
      node.remove(keys[i]);
    }
  }

  /** The value as stored: null, Boolean, Long, Double, String or a fresh TreeMap of children (null if empty). */
  private static Object toTree(Object value, int depth) {
    if (depth > 32) throw new IllegalArgumentException("Value nests too deep (a cycle?)");
    if (value == null || value instanceof Boolean || value instanceof String) return value;
    if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
    if (value instanceof Number) return ((Number) value).longValue();
    // Characters become strings here, and any Collection, any Number and non-string map keys are
    // accepted, where the SDK throws.
    if (value instanceof Character || value instanceof Enum) return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
    Map<String, Object> children = new TreeMap<>();
    if (value instanceof Map) {
      for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) put(children, String.valueOf(e.getKey()), toTree(e.getValue(), depth + 1));
    } else if (value instanceof Collection) {
      int i = 0;
      for (Object item : (Collection<?>) value) put(children, String.valueOf(i++), toTree(item, depth + 1));
    } else {
      try {
        for (Method m : value.getClass().getMethods()) {
          String name = m.getName();
          int prefix = name.startsWith("get") ? 3 : name.startsWith("is") && m.getReturnType() == boolean.class ? 2 : 0;
          if (prefix == 0 || name.length() == prefix || m.getParameterCount() > 0 || Modifier.isStatic(m.getModifiers())
              || m.getDeclaringClass() == Object.class || excluded(value.getClass(), name)) continue;
          put(children, propertyName(name.substring(prefix)), toTree(m.invoke(value), depth + 1));
        }
        for (Field f : value.getClass().getFields()) {
          if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) {
            put(children, f.getName(), toTree(f.get(value), depth + 1));
          }
        }
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException("Can't read " + value.getClass().getName(), e);
      }
    }
    return children.isEmpty() ? null : children;
  }

  private static void put(Map<String, Object> children, String key, Object value) {
    if (value != null) children.put(key, value);
  }

  /** True when the getter, or one it overrides, is marked @Exclude (Kotlin overrides drop the annotation). */
  private static boolean excluded(Class<?> type, String getter) {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      try {
        if (c.getDeclaredMethod(getter).isAnnotationPresent(Exclude.class)) return true;
      } catch (NoSuchMethodException ignored) {
        // not declared at this level
      }
    }
    return false;
  }

  /** "KeyRD" -> "keyRD", "URL" -> "url": leading capitals lower-cased, as the SDK names properties. */
  private static String propertyName(String stripped) {
    char[] chars = stripped.toCharArray();
    for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
    return new String(chars);
  }
}
