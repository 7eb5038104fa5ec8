// Stand-in for the Firestore SDK and its server: a failed Firestore operation and its status code.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
  /**
   * Only NOT_FOUND exists here; the SDK's Code enum has many more status codes.
   */
  public enum Code { NOT_FOUND }

  private final Code code;

  public FirebaseFirestoreException(String detailMessage, Code code) {
    super(detailMessage);
    this.code = code;
  }

  public Code getCode() {
    return code;
  }
}
