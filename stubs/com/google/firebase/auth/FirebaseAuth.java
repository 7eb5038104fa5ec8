// Stand-in for the Firebase Auth SDK (sign-in service): Google sign-in only. The signed-in user is the one the
// Google id token's claims name (a JWT: base64url JSON payload with sub, email, name, picture); a token it
// can't read fails the task. The user is kept in the app's SharedPreferences until signOut, so it outlives a
// restart. Tasks complete and AuthStateListeners are told on the Android main thread, as the real SDK does.
package com.google.firebase.auth;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class FirebaseAuth {
  public interface AuthStateListener {
    void onAuthStateChanged(FirebaseAuth auth);
  }

  private static final String KEY_USER_CLAIMS = "user_claims";
  private static FirebaseAuth instance;

  private final Application app;
  private final SharedPreferences prefs;
  private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
  private FirebaseUser currentUser;

  private FirebaseAuth(Application app) {
    this.app = app;
    prefs = app.getSharedPreferences("firebase_auth", 0);
    String claims = prefs.getString(KEY_USER_CLAIMS, null);
    try {
      currentUser = claims == null ? null : FirebaseUser.fromClaims(new JSONObject(claims));
    } catch (Exception e) {
      currentUser = null;
    }
  }

  /** One instance per running application (a new process, or a new Robolectric application, gets its own). */
  public static synchronized FirebaseAuth getInstance() {
    Application app;
    try {
      app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("No running application", e);
    }
    if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
    return instance;
  }

  public FirebaseUser getCurrentUser() {
    return currentUser;
  }

  public void addAuthStateListener(AuthStateListener listener) {
    listeners.add(listener);
    post(() -> {
      if (listeners.contains(listener)) listener.onAuthStateChanged(this);
    });
  }

  public void removeAuthStateListener(AuthStateListener listener) {
    listeners.remove(listener);
  }

  public Task<AuthResult> signInWithCredential(AuthCredential credential) {
    TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
    post(() -> {
      try {
        // The token's signature is never checked here, unlike the real SDK, whose backend verifies
        // a Google id token before signing in.
        String[] parts = credential.idToken.split("\\.");
        String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        FirebaseUser user = FirebaseUser.fromClaims(new JSONObject(json));
        prefs.edit().putString(KEY_USER_CLAIMS, json).commit();
        setUser(user);
        source.setResult(() -> user);
      } catch (Exception e) { // null, malformed or claim-less token
        source.setException(new IllegalArgumentException("Unreadable Google id token", e));
      }
    });
    return source.getTask();
  }

  public void signOut() {
    prefs.edit().remove(KEY_USER_CLAIMS).commit();
    if (currentUser != null) setUser(null);
  }

  private void setUser(FirebaseUser user) {
    currentUser = user;
    for (AuthStateListener listener : listeners) post(() -> listener.onAuthStateChanged(this));
  }

  private static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
