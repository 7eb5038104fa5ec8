// Stand-in for the Firebase Auth SDK's FirebaseUser: the account a Google id token names.
package com.google.firebase.auth;

import android.net.Uri;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUser {
  private final String uid;
  private final String email;
  private final String displayName;
  private final String photoUrl;

  private FirebaseUser(String uid, String email, String displayName, String photoUrl) {
    this.uid = uid;
    this.email = email;
    this.displayName = displayName;
    this.photoUrl = photoUrl;
  }

  /** From the token's claims; "sub" is required, the others may be missing. */
  static FirebaseUser fromClaims(JSONObject claims) throws JSONException {
    return new FirebaseUser(claims.getString("sub"), claims.optString("email", null),
        claims.optString("name", null), claims.optString("picture", null));
  }

  public String getUid() {
    return uid;
  }

  public String getEmail() {
    return email;
  }

  public String getDisplayName() {
    return displayName;
  }

  public Uri getPhotoUrl() {
    return photoUrl == null ? null : Uri.parse(photoUrl);
  }
}
