// Stand-in for the Firebase Auth SDK's AuthResult: the outcome of a successful sign-in.
package com.google.firebase.auth;

public interface AuthResult {
  FirebaseUser getUser();
}
