/*
 * Checks that one Analytics.track call reaches three places: Amplitude, seen through an event
 * middleware; Firebase Analytics, seen through a measurement-event listener; and a counter
 * document per event in the Firestore "analytics" collection. setUp installs AndroidHost before
 * the lazily loaded application is first touched, so CollageApplication starts with its providers
 * and permissions in place. The Firestore count is read after each track, while the two SDK lists
 * are compared only once both have caught up.
 */
package com.alrenex.collage

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.amplitude.api.Amplitude
import com.amplitude.api.Middleware
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.firebase.firestore.FirebaseFirestore
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AnalyticsTest {

  @Before
  fun setUp() {
    AndroidHost.install()
    // Fetching the context is what starts the lazy application, so it must come after install().
    ApplicationProvider.getApplicationContext<CollageApplication>()
  }

  /**
   * A random event name keeps counters and log lines left by earlier runs from matching.
   */
  @Test
  fun trackedEventGoesToFirebaseAndAmplitudeAndCountsInFirestore() {
    // Firebase Analytics takes event names of up to 40 characters.
    val event = "t5_event_" + UUID.randomUUID().toString().replace("-", "").take(24)
    // Copy-on-write lists are used because the SDKs append to them from their own threads.
    val amplitudeEvents = CopyOnWriteArrayList<String>()
    Amplitude.getInstance().addEventMiddleware(Middleware { payload, next ->
      amplitudeEvents.add(payload.event.optString("event_type"))
      // Passing the payload on keeps Amplitude's own logging going; the middleware only records
      // the event type.
      next.run(payload)
    })
    val firebaseEvents = CopyOnWriteArrayList<String>()
    AppMeasurementSdk.getInstance(ApplicationProvider.getApplicationContext())
        .registerOnMeasurementEventListener { _, name, _, _ -> firebaseEvents.add(name) }

    Analytics.track(event)
    // Idling runs what is queued on the main looper before the counter is read.
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(1L, count(event)) // the missing counter is created at 1
    Analytics.track(event)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(2L, count(event))

    // Amplitude and Firebase Analytics log on their own threads.
    waitFor("both events in Amplitude and Firebase") {
      // The wait ends only when both lists hold the event twice, not when one of them does.
      amplitudeEvents.count { it == event } == 2 && firebaseEvents.count { it == event } == 2
    }
    assertEquals(2, amplitudeEvents.count { it == event })
    // The SDK finds in the manifest the permissions and components it needs.
    assertEquals(listOf<String>(),
        ShadowLog.getLogsForTag("FA").map { it.msg }.filter { "missing" in it || "not registered" in it })
    assertEquals(2, firebaseEvents.count { it == event })
  }

  /**
   * Starts the document read, steps the main looper 10 ms so the result is delivered, and returns
   * the raw "count" field, or null when the document has no data. Firestore hands integers back as
   * Long, hence 1L and 2L above.
   */
  private fun count(event: String): Any? {
    val task = FirebaseFirestore.getInstance().collection("analytics").document(event).get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    return task.result.data?.get("count")
  }
}
