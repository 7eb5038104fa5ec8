package com.alrenex.collage

import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alrenex.collage.model.CollectionFS
import com.alrenex.collage.model.CollectionItemFS
import com.alrenex.collage.model.TodoFS
import java.time.Duration
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CollectionModelsTest {
  /**
   * A fresh random id for each test instance, stored as the anonymous user id in setUp.
   */
  private val uuid = "t5-" + UUID.randomUUID()

  @Before
  fun setUp() {
    AndroidHost.install()
    // The application is fetched before its preferences are written.
    ApplicationProvider.getApplicationContext<CollageApplication>()
    CollageApplication.setSharedPreferencesString("user_id", uuid) // the anonymous user
  }

  @Test
  fun collectionsAndTheirItemsThroughEveryCall() {
    var live = listOf<CollectionFS>()
    // This listener is registered before any write, so it receives each snapshot as the two
    // collections arrive.
    CollectionFS.queryContinuously { live = it }
    CollectionFS.createFirestore("Alpha", 1, 2)
    // The 2 ms sleep inside later() gives Beta a later creation time than Alpha, and the
    // oldest-first order below depends on that.
    later()
    CollectionFS.createFirestore("Beta", 3, 4)
    later()
    assertEquals(listOf("Alpha", "Beta"), live.map { it.name }) // oldest first
    var fetchedList = listOf<CollectionFS>()
    CollectionFS.fetchCollections { fetchedList = it }
    later()
    // The one-shot fetch must return the same ids, in the same order, as the live query.
    assertEquals(live.map { it.id }, fetchedList.map { it.id })

    val id = live[0].id
    var watched: CollectionFS? = null
    CollectionFS.queryContinuously(id) { watched = it }
    var items = listOf<CollectionItemFS>()
    CollectionItemFS.fetchContinuously(id) { items = it }
    var created: CollectionItemFS? = null
    // createNewFirestore returns the new item at once and also hands an item to its callback;
    // assertSame checks that both are the same object.
    val first = CollectionItemFS.createNewFirestore(id, "2024-01-01", Uri.parse("file:///1.jpg")) { created = it }
    later()
    assertSame(first, created)
    val second = CollectionItemFS.createNewFirestore(id, "2024-01-03", Uri.parse("file:///3.jpg")) {}
    later()
    // second is newer both by its day and by its creation time, so it comes first.
    assertEquals(listOf(second.id, first.id), items.map { it.id }) // newest first
    // While no one is signed in, userEmail holds the anonymous user id.
    assertEquals(listOf(uuid, uuid), items.map { it.userEmail })
    // Creating the two items raised the watched collection's count to 2.
    assertEquals(2, watched!!.totalCount)
    // Two increments issued together both count.
    CollectionFS.incrementTotalCountFirestore(id, 1)
    CollectionFS.incrementTotalCountFirestore(id, 1)
    later()
    // The count is 2 from the items plus two increments of 1, which gives 4.
    assertEquals(4, watched!!.totalCount)
    var once = listOf<CollectionItemFS>()
    CollectionItemFS.fetchOnce(id) { once = it }
    later()
    assertEquals(items.map { it.id }, once.map { it.id })

    first.externalId = "ext-1"
    // updateFirebase writes the whole object after externalId has been changed locally.
    first.updateFirebase()
    later()
    // A null value in the map clears that field, so internalUri reads back as null.
    first.updateFieldsFirestore(mapOf(CollectionItemFS.FIELD_EXTERNAL_URI to "http://x/1", CollectionItemFS.FIELD_INTERNAL_URI to null))
    later()
    // items is sorted newest first, so last() is the item named first.
    with(items.last()) {
      assertEquals("ext-1", externalId)
      assertEquals("http://x/1", externalUri)
      assertNull(internalUri)
    }
    // A gap of 36 hours yields 1 day, not 2.
    assertEquals(1, second.getDaysFrom(second.createdAtMillis - TimeUnit.HOURS.toMillis(36)))

    // Three different update calls each change one field, and the single fetch below must see all
    // three.
    CollectionFS.updateFirestore(id, CollectionFS.FIELD_NAME, "Gamma")
    CollectionFS.updateFirestoreWithMap(id, mapOf(CollectionFS.FIELD_COLOR to 9))
    CollectionFS.updateFields(id, mapOf(CollectionFS.FIELD_COVER_PHOTO_INTERNAL_URI to "file:///c.jpg"))
    later()
    var fetched: CollectionFS? = null
    CollectionFS.fetch(id) { fetched = it }
    // For an id that does not exist, fetch must never call its callback.
    CollectionFS.fetch("missing-$uuid") { throw AssertionError("no callback for a missing collection") }
    later()
    assertEquals(listOf("Gamma", 9, "file:///c.jpg"), listOf(fetched!!.name, fetched!!.color, fetched!!.coverPhotoInternalUri))
    fetched!!.streakCount = 4
    fetched!!.updateFirebase()
    later()
    // The watched listener sees the streak written through a separately fetched copy.
    assertEquals(4, watched!!.streakCount)

    // Deleting an item removes it from the live list and lowers the count from 4 to 3.
    CollectionItemFS.deleteFirestore(id, first.id, null, null)
    later()
    assertEquals(listOf(second.id), items.map { it.id })
    assertEquals(3, watched!!.totalCount)
  }

  @Test
  fun todosLiveByDayAndOutsideIt() {
    val day = "A-$uuid"
    var onDay = listOf<TodoFS>()
    var notOnDay = listOf<TodoFS>()
    TodoFS.fetchTodosContinuouslyForYMD(day) { onDay = it }
    TodoFS.fetchTodosContinuouslyNotYMD(day) { notOnDay = it }
    // Another user's todos, on the day and outside it, reach neither list.
    CollageApplication.setSharedPreferencesString("user_id", "other-$uuid")
    TodoFS.saveNewTodoToFirestore(day, "theirs")
    TodoFS.saveNewTodoToFirestore("B-$uuid", "theirs too")
    CollageApplication.setSharedPreferencesString("user_id", uuid)
    TodoFS.saveNewTodoToFirestore(day, "first")
    later()
    TodoFS.saveNewTodoToFirestore(day, "second")
    TodoFS.saveNewTodoToFirestore("B-$uuid", "other")
    later()
    assertEquals(listOf("first", "second"), onDay.map { it.text })
    assertEquals(listOf("other"), notOnDay.map { it.text })

    val firstId = onDay[0].id
    TodoFS.updateField(firstId, TodoFS.FIELD_IS_COMPLETED, true)
    later()
    assertTrue(onDay[0].isCompleted)
    TodoFS.deleteOnFirebase(firstId)
    later()
    assertEquals(listOf("second"), onDay.map { it.text })
  }

  /**
   * Sleeps briefly so that successive writes get distinct millisecond times, then runs up to 100
   * ms of main-looper time so the callbacks posted there fire.
   */
  private fun later() {
    Thread.sleep(2)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
  }
}
