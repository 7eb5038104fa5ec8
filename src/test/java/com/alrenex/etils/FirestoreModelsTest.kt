/*
 * Writes, updates, deletes and reads documents through the Firestore and Realtime Database model
 * helpers, UserFSEtil and AnalyticsFSEtil, using the Firebase instances available after
 * AndroidHost.install. Every document key and event name includes a random tag, so runs don't meet
 * each other's data. After each batch of writes the test calls settle, which advances the main
 * looper so task completions and snapshot listeners fire before the asserts. Reads go through doc,
 * which starts a get, settles and returns the document's data.
 */
package com.alrenex.etils

import android.app.Activity
import android.os.Looper
import com.alrenex.collage.AndroidHost
import com.alrenex.collage.googleIdToken
import com.alrenex.etils.efirebase.BaseModelRD
import com.alrenex.etils.efirebase.UserFSEtil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import java.time.Duration
import java.util.Locale
import java.util.UUID
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FirestoreModelsTest {
  /**
   * JUnit makes a new instance for each test, so each test gets its own tag.
   */
  private val tag = UUID.randomUUID().toString()
  private lateinit var activity: Activity

  /** A caller's Realtime Database model. */
  class Note(val id: String, val text: String) : BaseModelRD() {
    override val databaseReference: DatabaseReference get() = FirebaseDatabase.getInstance().getReference("t5_notes")
    override val keyRD: String get() = id
  }

  @Before
  fun setUp() {
    AndroidHost.install()
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  }

  @Test
  fun baseModelsSaveUpdateAndDelete() {
    val owner = "owner-$tag"
    var successes = 0
    val todo = InternalTodoFS("a-$tag", owner, "first")
    todo.saveToFirestoreWithKey { successes++ }
    todo.saveToFirestoreWithoutKey { successes++ }
    Note("n-$tag", "hello").saveToRealtimeDatabase { successes++ }
    settle()
    // Three successes mean each of the three saves called back once.
    assertEquals(3, successes)
    val todos = InternalTodoFS.queryForUser(owner).get()
    val note = FirebaseDatabase.getInstance().getReference("t5_notes/n-$tag/text").get()
    settle()
    assertEquals(listOf("first", "first"), todos.result.toObjects(InternalTodoFS::class.java).map { it.todoText })
    assertEquals("hello", note.result.value)

    todo.updateFirestore(mapOf("todoText" to "second")) { successes++ } // exists: updated
    InternalTodoFS("b-$tag", owner, "x").updateFirestore(mapOf("todoText" to "new")) { successes++ } // missing: made
    settle()
    assertEquals(5, successes)
    assertEquals(listOf(owner, "second"), doc("internal_todos", "a-$tag")!!.let { listOf(it["uuid"], it["todoText"]) })
    // A document created by updating a missing key holds only the given map.
    assertEquals(mapOf("todoText" to "new"), doc("internal_todos", "b-$tag"))

    // Covers both forms of updateField: the instance form and the static form that takes the
    // document id.
    todo.updateField("isChecked", true)
    InternalTodoFS.updateField("a-$tag", "todoText", "third")
    settle()
    assertEquals(listOf(true, "third"), doc("internal_todos", "a-$tag")!!.let { listOf(it["isChecked"], it["todoText"]) })
    InternalTodoFS.deleteOnFirebase("a-$tag")
    settle()
    // doc returns null once the document no longer exists.
    assertNull(doc("internal_todos", "a-$tag"))
  }

  @Test
  fun userFSEtilFetchesCountsAndFollowsTheSignedInUser() {
    val email = "user-$tag@mail.example"
    val token = googleIdToken("sub" to tag, "email" to email, "name" to "Ada Lovelace")
    FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null))
    settle()
    // Stores the signed-in user's document, which the fetch and the live listener then read.
    UserFSEtil(FirebaseAuth.getInstance().currentUser!!).saveToFirestoreWithKey()
    settle()

    var live: UserFSEtil? = null
    // The listener is registered before the counters change, so it must see the later writes.
    UserFSEtil.getLiveUpdatesToCurrentUser { live = it }
    var fetched: UserFSEtil? = null
    UserFSEtil.fetchUser(activity) { fetched = it }
    settle()
    assertEquals(email, fetched!!.email)
    assertEquals("Ada Lovelace", fetched!!.displayName)

    UserFSEtil.incrementNumSnippetsFromClipboard(activity)
    // The looper settles after the first increment only. The other writes are issued together
    // before one settle, and the live copy must still show the totals.
    settle()
    UserFSEtil.incrementNumSnippetsFromClipboard(activity)
    UserFSEtil.incrementNumSnippetsFromShareIntent(activity)
    UserFSEtil.saveSnippetPrefix(">> ")
    fetched!!.saveNewTodo("call home")
    settle()
    with(live!!) {
      assertEquals(2, numSnippetsThroughClipboard)
      assertEquals(1, numSnippetsThroughShareIntent)
      assertEquals(">> ", prefix)
      assertEquals(listOf("call home"), todosList)
    }
    // 12 snippets at 5 minutes each
    assertEquals("1.0 hour", UserFSEtil.getTimeSavedForSnippetsSaved(activity.resources, Locale.US, 12))

    // Signed out: getEmail sends the user to the sign-in screen and gives "".
    FirebaseAuth.getInstance().signOut()
    // Set before getEmail, because that is the activity it starts when no one is signed in.
    UserFSEtil.authenticationActivityClass = Activity::class.java
    assertEquals("", UserFSEtil.getEmail(activity))
    assertEquals(Activity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    // the calls on the user's document then stop there
    UserFSEtil.fetchUser(activity) { fetched = it }
    UserFSEtil.incrementNumSnippetsFromClipboard(activity)
    UserFSEtil.updateField(activity, UserFSEtil.FIELD_DISPLAY_NAME, "Ada")
    settle()
    // fetched still holds the signed-in user's email.
    assertEquals(email, fetched!!.email)
  }

  @Test
  fun analyticsCountersAndFieldUpdates() {
    val event = "t5_fs_$tag"
    val counts = mutableListOf<Int>()
    AnalyticsFSEtil.fetch(event) { counts.add(it) } // missing: made at 0, no callback
    settle()
    // Firestore returns whole numbers as Long, hence 0L.
    assertEquals(0L, doc("analytics", event)!!["count"])
    AnalyticsFSEtil.log(event)
    settle()
    AnalyticsFSEtil.log(event)
    settle()
    AnalyticsFSEtil.fetch(event) { counts.add(it) }
    settle()
    // The first fetch never called back, so the list holds just the second result, which counts
    // the two logs.
    assertEquals(listOf(2), counts)

    val collection = FirebaseFirestore.getInstance().collection("t5_fields")
    collection.document(tag).set(mapOf("a" to 1, "b" to "x"))
    // Passing null for "b" stores the field as null rather than removing it, as the expected map
    // shows; "a" comes back as a Long.
    FirestoreEtil.updateFields(collection, tag, mapOf("a" to 2, "b" to null))
    settle()
    assertEquals(mapOf("a" to 2L, "b" to null), doc("t5_fields", tag))
  }

  private fun doc(collection: String, id: String): Map<String, Any?>? {
    // The get only completes after the looper runs, so settle comes before result is read.
    val task = FirebaseFirestore.getInstance().collection(collection).document(id).get()
    settle()
    return task.result.data
  }

  private fun settle() {
    // 100 ms of main-looper time per call.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
  }
}
