// Stand-in for the Firebase Auth SDK's GoogleAuthProvider: wraps a Google id token as a credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {
  public static AuthCredential getCredential(String idToken, String accessToken) {
    return new AuthCredential(idToken);
  }
}
