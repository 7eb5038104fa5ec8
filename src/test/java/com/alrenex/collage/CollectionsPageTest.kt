/*
 * Drives MainActivity's collections page under Robolectric and checks what it renders from stored
 * documents. It covers the row list, each row's horizontal strip of cover, photos and gap cells,
 * the cover's total and streak, and how long rows keep listening. CollectionsPageDriver opens the
 * page through its header button and writes collections straight to the store with updateFirebase.
 * The tests then let the main looper run with idle() and inspect the adapters and the texts of the
 * bound views. Collection names carry a random tag so that each test can pick out its own rows.
 */
package com.alrenex.collage

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.CollectionsPageDriver.idle
import com.alrenex.collage.CollectionsPageDriver.openCollectionsPage
import com.alrenex.collage.CollectionsPageDriver.rows
import com.alrenex.collage.CollectionsPageDriver.storeCollection
import com.alrenex.collage.CollectionsPageDriver.strip
import com.alrenex.collage.CollectionsPageDriver.texts
import com.alrenex.collage.model.CollectionFS
import com.alrenex.collage.model.CollectionItemFS
import com.alrenex.collage.util.AuthUtil
import com.alrenex.etils.addDays
import com.alrenex.etils.etil.DateEtil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Drives MainActivity's collections page for CollectionsPageTest and CollectionDialogsTest. */
internal object CollectionsPageDriver {
  /**
   * Runs up to two seconds of main-looper time so that listeners and adapter updates settle.
   */
  fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

  /** MainActivity, switched to its collections page by the header button. */
  fun openCollectionsPage(): MainActivityCollectionsFragment {
    // setup() carries the activity through create, start and resume before the header container is
    // clicked.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    activity.findViewById<View>(R.id.header_collections_button_container).performClick()
    idle()
    // single() fails unless exactly one collections fragment is attached.
    return activity.supportFragmentManager.fragments.filterIsInstance<MainActivityCollectionsFragment>().single()
  }

  fun MainActivityCollectionsFragment.rows(): RecyclerView = requireView().findViewById(R.id.collections_recycler_view)

  /** The strip (cover, photos, gaps) of the collections page row at position. */
  fun RecyclerView.strip(position: Int): RecyclerView =
    findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.specific_collection_recycler_view)

  /**
   * Collects the text of every TextView under view, depth first and in child order, so a whole
   * cell can be compared as one list.
   */
  fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
  }

  /**
   * Writes a collection document directly, with the chosen creation time, counts and owner; the
   * owner defaults to AuthUtil.uuid.
   */
  fun storeCollection(name: String, createdAt: Long, total: Int = 0, streak: Int = 0, owner: String = AuthUtil.uuid) =
    CollectionFS(name, 0xFF112233.toInt(), 0xFF001122.toInt()).apply {
      userEmail = owner; createdAtMillis = createdAt; totalCount = total; streakCount = streak
      updateFirebase()
    }
}

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CollectionsPageTest {
  @Before
  fun setUp() {
    AndroidHost.install()
  }

  /**
   * Writes an item with the given ymd, which may be null, and the given creation time; its other
   * constructor values are fixed.
   */
  private fun storeItem(collectionId: String, ymd: String?, createdAt: Long) =
    CollectionItemFS(collectionId, "20000000", Uri.parse("file:///p.jpg")).apply {
      this.ymd = ymd; createdAtMillis = createdAt
      updateFirebase()
    }

  /** The strip as type letters: C cover, P photo, G gap, each with its day. */
  private fun RecyclerView.describe(): List<String> = (adapter as SpecificCollectionItemAdapter).models.map {
    when (it) {
      is SpecificCollectionCoverModel -> "C ${it.name}"
      is SpecificCollectionItemModel -> "P ${it.ymd}"
      is SpecificCollectionGapItemModel -> "G ${it.ymd}"
      else -> "?"
    }
  }

  @Test
  fun collectionsPageListsOwnCollectionsOldestFirstWithGapFilledStrips() {
    val page = openCollectionsPage()
    val tag = UUID.randomUUID().toString()
    // Stored newest first, so only the createdAtMillis order puts A ahead of B.
    val b = storeCollection("B $tag", createdAt = 2_000, total = 3, streak = 2)
    storeCollection("A $tag", createdAt = 1_000)
    storeCollection("Other $tag", createdAt = 500, owner = "someone-else-$tag")
    // Dec 30 and 31 2023, then Jan 3 2024 (ymd months are zero-based): Jan 1 and 2 are missing.
    storeItem(b.id, "20231130", 1)
    storeItem(b.id, "20231131", 2)
    storeItem(b.id, "20240003", 3)
    idle()

    val rows = page.rows()
    // The two own collections plus the trailing add row make 3; the other owner's collection is
    // left out.
    assertEquals(3, rows.adapter!!.itemCount)
    assertEquals(listOf("C A $tag"), rows.strip(0).describe())
    // The strip runs newest photo first, with one gap cell for each missing day; from 20231131 to
    // 20240003 two days are missing, across the year end.
    assertEquals(listOf("C B $tag", "P 20240003", "G 20240002", "G 20240001", "P 20231131", "P 20231130"),
      rows.strip(1).describe())
    val cover = rows.strip(1).findViewHolderForAdapterPosition(0)!!.itemView
    // The streak is counted from the photos, not read from the stored field.
    assertEquals(listOf("B $tag", "Total", "3", "Streak", "0"), texts(cover))
    val photo = rows.strip(1).findViewHolderForAdapterPosition(1)!!.itemView
    // The newest of three photos reads Day 3, although it is five calendar days after the first
    // photo.
    assertEquals(listOf("Day 3"), texts(photo))
    assertEquals(listOf("+ New collection"), texts(rows.findViewHolderForAdapterPosition(2)!!.itemView))
  }

  @Test
  fun stripRulesForSameDayPhotosAndPhotosWithoutDay() {
    val page = openCollectionsPage()
    val tag = UUID.randomUUID().toString()
    val sameDay = storeCollection("Same $tag", createdAt = 1_000)
    storeItem(sameDay.id, "20240105", 1)
    storeItem(sameDay.id, "20240105", 2)
    storeItem(sameDay.id, "20240106", 3)
    // An older photo stored without its day gets it from its creation time.
    val legacy = storeCollection("Legacy $tag", createdAt = 2_000)
    // Calendar months are zero-based too, so month 1 here matches the 01 in the ymd strings; a
    // noon time stays away from a day boundary.
    val noon = java.util.Calendar.getInstance().apply { set(2024, 1, 10, 12, 0) }.timeInMillis
    storeItem(legacy.id, null, noon)
    // This photo is two days later, so exactly one gap cell, 20240111, separates it from the
    // legacy photo.
    storeItem(legacy.id, "20240112", noon + 2 * 86_400_000L)
    idle()

    val rows = page.rows()
    // Two photos on the same day sit side by side with no gap, and consecutive days need none.
    assertEquals(listOf("C Same $tag", "P 20240106", "P 20240105", "P 20240105"), rows.strip(0).describe())
    assertEquals(listOf("C Legacy $tag", "P 20240112", "G 20240111", "P 20240110"), rows.strip(1).describe())
  }

  @Test
  fun coverStreakCountsDaysWithPhotosEndingTodayOrYesterday() {
    val page = openCollectionsPage()
    val tag = UUID.randomUUID().toString()
    val today = DateEtil.getTodayYearMonthDay()
    val recent = storeCollection("Recent $tag", createdAt = 1_000)
    // Days −4, −2, −1, −1 and 0 give a streak of 3 (−2, −1, 0): the missing −3 cuts off −4, and
    // the repeated −1 counts once.
    listOf(-4, -2, -1, -1, 0).forEachIndexed { i, day -> storeItem(recent.id, today.addDays(day), i + 1L) }
    val lapsed = storeCollection("Lapsed $tag", createdAt = 2_000)
    // The last photo was three days ago, so this streak is 0.
    listOf(-4, -3).forEachIndexed { i, day -> storeItem(lapsed.id, today.addDays(day), i + 1L) }
    val untilYesterday = storeCollection("Yesterday $tag", createdAt = 3_000)
    storeItem(untilYesterday.id, today.addDays(-1), 1)
    idle()
    // The streak is the last text in the cover cell, after its label.
    fun streak(position: Int) = texts(page.rows().strip(position).findViewHolderForAdapterPosition(0)!!.itemView).last()
    assertEquals(listOf("3", "0", "1"), (0..2).map(::streak))

    // The capture's and the photo menu's own calls: today's photo raises the streak, its delete lowers it.
    val captured = CollectionItemFS.createNewFirestore(untilYesterday.id, today, Uri.parse("file:///p.jpg")) {}
    idle()
    assertEquals("2", streak(2))
    // Deleting that same photo brings the streak back from 2 to 1.
    CollectionItemFS.deleteFirestore(untilYesterday.id, captured.id, null, null)
    idle()
    assertEquals("1", streak(2))
  }

  @Test
  fun rowsListenOnlyWhileBoundAndTapsWithoutPositionAreDropped() {
    val page = openCollectionsPage()
    val tag = UUID.randomUUID().toString()
    val a = storeCollection("A $tag", createdAt = 1_000)
    val b = storeCollection("B $tag", createdAt = 2_000)
    storeItem(a.id, "20240101", 1)
    storeItem(b.id, "20240105", 2)
    idle()
    val rows = page.rows()

    // A tap or long press on a photo while its strip has just changed (no position yet) is dropped.
    val strip = rows.strip(1)
    val photo = strip.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.collection_item_image)
    // After notifyDataSetChanged, bound holders have no adapter position until the next layout,
    // and idle() has not run one yet.
    strip.adapter!!.notifyDataSetChanged()
    photo.performClick()
    photo.performLongClick()
    idle()
    // Neither gesture added a child fragment.
    assertEquals(emptyList<Any>(), page.childFragmentManager.fragments)

    // A holder bound again to another row, as a recycled one is, listens to that row's collection alone.
    val holder = rows.findViewHolderForAdapterPosition(0)!!
    // The holder of row 0 is bound to row 1 in place.
    rows.adapter!!.bindViewHolder(holder, 1)
    // A new item in A must not reach the rebound strip, which now shows B.
    storeItem(a.id, "20240102", 3)
    idle()
    val rebound = holder.itemView.findViewById<RecyclerView>(R.id.specific_collection_recycler_view)
    assertEquals(listOf("C B $tag", "P 20240105"), rebound.describe())

    // Once the page's view is gone, its list and strips hear no more changes; made again, it listens anew.
    page.parentFragmentManager.beginTransaction().detach(page).commitNow()
    storeItem(b.id, "20240106", 4)
    storeCollection("C $tag", createdAt = 3_000)
    idle()
    // The detached list's adapter has been removed.
    assertNull(rows.adapter)
    // The old strip kept its content even though B got a new photo.
    assertEquals(listOf("C B $tag", "P 20240105"), strip.describe())
    page.parentFragmentManager.beginTransaction().attach(page).commitNow()
    idle()
    // A, B, the new C and the add row make 4.
    assertEquals(4, page.rows().adapter!!.itemCount)
    assertEquals(listOf("C B $tag", "P 20240106", "P 20240105"), page.rows().strip(1).describe())
  }

  @Test
  fun signedInUserSeesTheCollectionsOfTheirAccount() {
    // A random address, so this account owns no collections from other tests.
    val email = "u${UUID.randomUUID()}@mail.example"
    val token = googleIdToken("sub" to email, "email" to email, "name" to "U")
    // Signs in to Firebase with a Google credential built from a token whose subject and email are
    // that address.
    FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null))
    idle()
    storeCollection("Mine $email", createdAt = 1_000, owner = email)
    val page = openCollectionsPage()
    idle()
    val rows = page.rows()
    // The account's single collection plus the add row make 2.
    assertEquals(2, rows.adapter!!.itemCount)
    assertEquals("Mine $email", texts(rows.strip(0).findViewHolderForAdapterPosition(0)!!.itemView)[0])
  }
}
