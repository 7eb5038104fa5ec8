// Stand-in for the Firestore SDK and its server: a query is its collection, filters and orders, run against
// the in-memory store on every read and after every write for its listeners.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
  public enum Direction { ASCENDING, DESCENDING }

  final FirebaseFirestore firestore;
  final String collection;
  private final List<Object[]> filters; // {field, operator, value}
  private final List<Object[]> orders; // {field, Direction}

  Query(FirebaseFirestore firestore, String collection, List<Object[]> filters, List<Object[]> orders) {
    this.firestore = firestore;
    this.collection = collection;
    this.filters = filters;
    this.orders = orders;
  }

  public Query whereEqualTo(String field, Object value) {
    return where(field, "==", value);
  }

  public Query whereNotEqualTo(String field, Object value) {
    return where(field, "!=", value);
  }

  public Query whereGreaterThanOrEqualTo(String field, Object value) {
    return where(field, ">=", value);
  }

  public Query whereLessThanOrEqualTo(String field, Object value) {
    return where(field, "<=", value);
  }

  public Query orderBy(String field) {
    return orderBy(field, Direction.ASCENDING);
  }

  public Query orderBy(String field, Direction direction) {
    List<Object[]> o = new ArrayList<>(orders);
    o.add(new Object[] {field, direction});
    return new Query(firestore, collection, filters, o);
  }

  public Task<QuerySnapshot> get() {
    return FirebaseFirestore.read(this::run);
  }

  public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
    return firestore.listen(this::run, QuerySnapshot::key, listener);
  }

  private Query where(String field, String operator, Object value) {
    List<Object[]> f = new ArrayList<>(filters);
    f.add(new Object[] {field, operator, CustomClassMapper.serialize(value)});
    return new Query(firestore, collection, f, orders);
  }

  /** The matching documents: every filter holds, every ordered field exists; sorted by the orders, then id. */
  private QuerySnapshot run() {
    List<Object[]> sortBy = new ArrayList<>(orders);
    if (sortBy.isEmpty()) {
      for (Object[] f : filters) {
        if (!"==".equals(f[1])) { // an inequality orders by its field when nothing else is asked
          sortBy.add(new Object[] {f[0], Direction.ASCENDING});
          break;
        }
      }
    }
    List<Map.Entry<String, Map<String, Object>>> matches = new ArrayList<>();
    synchronized (firestore) {
      String prefix = collection + "/";
      for (Map.Entry<String, Map<String, Object>> e : firestore.docs.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
        if (e.getKey().indexOf('/', prefix.length()) < 0 && matches(e.getValue(), sortBy)) matches.add(e);
      }
    }
    Direction last = sortBy.isEmpty() ? Direction.ASCENDING : (Direction) sortBy.get(sortBy.size() - 1)[1];
    Comparator<Map.Entry<String, Map<String, Object>>> byId = (a, b) -> a.getKey().compareTo(b.getKey());
    Collections.sort(matches, (a, b) -> {
      for (Object[] o : sortBy) {
        int c = compare(a.getValue().get(o[0]), b.getValue().get(o[0]));
        if (c != 0) return o[1] == Direction.DESCENDING ? -c : c;
      }
      return last == Direction.DESCENDING ? byId.compare(b, a) : byId.compare(a, b);
    });
    List<DocumentSnapshot> documents = new ArrayList<>();
    for (Map.Entry<String, Map<String, Object>> e : matches) {
      documents.add(new DocumentSnapshot(e.getKey().substring(collection.length() + 1), e.getValue()));
    }
    return new QuerySnapshot(documents);
  }

  private boolean matches(Map<String, Object> doc, List<Object[]> sortBy) {
    for (Object[] o : sortBy) if (!doc.containsKey(o[0])) return false;
    for (Object[] f : filters) {
      // Only a top-level key matches here, so a dotted name such as "a.b" is looked up as one
      // literal key, unlike the SDK, which reads it as a path into nested maps.
      if (!doc.containsKey(f[0])) return false;
      Object value = doc.get(f[0]);
      int c = compare(value, f[2]);
      boolean sameType = typeOrder(value) == typeOrder(f[2]);
      switch ((String) f[1]) {
        case "==": if (!sameType || c != 0) return false; break;
        case "!=": if (c == 0) return false; break;
        case ">=": if (!sameType || c < 0) return false; break;
        default: if (!sameType || c > 0) return false; break; // "<="
      }
    }
    return true;
  }

  private static int typeOrder(Object v) {
    if (v == null) return 0;
    if (v instanceof Boolean) return 1;
    if (v instanceof Number) return 2;
    if (v instanceof String) return 3;
    if (v instanceof List) return 4;
    if (v instanceof Map) return 5;
    // Timestamps, bytes, references and geopoints all land here, after maps, and compare by their
    // string form, unlike Firestore, which ranks them between numbers and arrays.
    return 6;
  }

  /** Firestore's value order: by type first, numbers by value, lists element-wise, maps by sorted entries. */
  @SuppressWarnings("unchecked")
  static int compare(Object a, Object b) {
    int t = Integer.compare(typeOrder(a), typeOrder(b));
    if (t != 0) return t;
    if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
    if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
    // Double.compare puts NaN above every number, unlike Firestore, which sorts NaN before all
    // other numbers.
    if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    // UTF-16 order can put a character above U+FFFF below one in U+E000 to U+FFFF, unlike
    // Firestore, which orders strings by their UTF-8 bytes.
    if (a instanceof String) return ((String) a).compareTo((String) b);
    if (a instanceof List) {
      List<Object> x = (List<Object>) a;
      List<Object> y = (List<Object>) b;
      for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
        int c = compare(x.get(i), y.get(i));
        if (c != 0) return c;
      }
      return Integer.compare(x.size(), y.size());
    }
    if (a instanceof Map) {
      List<Object> x = new ArrayList<>();
      List<Object> y = new ArrayList<>();
      for (Map.Entry<String, Object> e : new java.util.TreeMap<>((Map<String, Object>) a).entrySet()) { x.add(e.getKey()); x.add(e.getValue()); }
      for (Map.Entry<String, Object> e : new java.util.TreeMap<>((Map<String, Object>) b).entrySet()) { y.add(e.getKey()); y.add(e.getValue()); }
      return compare(x, y);
    }
    return a == null ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
  }
}
