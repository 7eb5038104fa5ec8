// Stand-in for the Firestore SDK and its server: the documents a query matched, in the query's order.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {
  private final List<DocumentSnapshot> documents;

  QuerySnapshot(List<DocumentSnapshot> documents) {
    this.documents = documents;
  }

  /** A new mutable list with one valueType object per document. */
  public <T> List<T> toObjects(Class<T> valueType) {
    List<T> result = new ArrayList<>();
    for (DocumentSnapshot d : documents) result.add(d.toObject(valueType));
    return result;
  }

  Object key() {
    List<Object> keys = new ArrayList<>();
    for (DocumentSnapshot d : documents) keys.add(d.key());
    return keys;
  }
}
