package com.alrenex.collage

import android.os.Looper
import java.time.Duration
import java.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** An unsigned Google id token naming these claims (null ones left out), as the Firebase Auth stand-in reads it. */
fun googleIdToken(vararg claims: Pair<String, String?>): String =
  "e30." + Base64.getUrlEncoder().withoutPadding()
    .encodeToString(JSONObject(claims.toMap().filterValues { it != null }).toString().toByteArray()) + ".sig"

/** Runs the main looper until done() holds, failing after 20 s: for work that finishes on other threads. */
fun waitFor(what: String, done: () -> Boolean) {
  // The deadline uses the wall clock, since the awaited work runs on real threads and not on the
  // looper clock.
  val end = System.currentTimeMillis() + 20_000
  while (!done()) {
    assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    // Each pass advances the looper clock by 20 ms, and the sleep gives other threads real time
    // between polls.
    Thread.sleep(10)
  }
}
