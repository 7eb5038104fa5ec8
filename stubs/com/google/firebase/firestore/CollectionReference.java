// Stand-in for the Firestore SDK and its server: a collection of the in-memory store, queried as a whole.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.security.SecureRandom;
import java.util.Collections;

public class CollectionReference extends Query {
  private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
  private static final SecureRandom RANDOM = new SecureRandom();

  CollectionReference(FirebaseFirestore firestore, String path) {
    super(firestore, path, Collections.emptyList(), Collections.emptyList());
  }

  /** A reference with a new random 20-character id; nothing is written yet. */
  public DocumentReference document() {
    StringBuilder id = new StringBuilder();
    for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
    return document(id.toString());
  }

  public DocumentReference document(String documentPath) {
    // Slash-separated nested paths throw here; the SDK accepts them.
    return new DocumentReference(firestore, collection, documentPath);
  }

  public Task<DocumentReference> add(Object data) {
    DocumentReference reference = document();
    reference.write(data, false);
    return FirebaseFirestore.complete(reference, null);
  }
}
