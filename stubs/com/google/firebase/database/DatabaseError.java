// Stand-in for the Firebase Realtime Database SDK's DatabaseError: why a write was refused.
package com.google.firebase.database;

public class DatabaseError {
  private final String message;

  DatabaseError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  @Override public String toString() {
    return "DatabaseError: " + message;
  }
}
