// Stand-in for the Firebase Auth SDK's AuthCredential: carries the Google id token to signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
  final String idToken;

  AuthCredential(String idToken) {
    this.idToken = idToken;
  }
}
