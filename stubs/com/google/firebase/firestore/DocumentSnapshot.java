// Stand-in for the Firestore SDK and its server: one document's fields as read at one moment.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.Map;

public class DocumentSnapshot {
  private final String id;
  private final Map<String, Object> data;

  DocumentSnapshot(String id, Map<String, Object> data) {
    this.id = id;
    this.data = data;
  }

  public boolean exists() {
    return data != null;
  }

  /** A copy of the fields, or null when the document does not exist. */
  @SuppressWarnings("unchecked")
  public Map<String, Object> getData() {
    return data == null ? null : (Map<String, Object>) CustomClassMapper.copy(data);
  }

  /** The fields mapped onto a new valueType object, or null when the document does not exist. */
  public <T> T toObject(Class<T> valueType) {
    return data == null ? null : CustomClassMapper.convert(data, valueType);
  }

  Object key() {
    return Arrays.asList(id, data);
  }
}
