/*
 * Drives MainActivity's collections page through the photo viewer and the long-press menu. Each
 * test first stores a photo through the same storage and database calls the app uses. storePhoto
 * creates the collection and item, uploads the files, then runs the main looper until the page
 * shows the photo. menuRow reopens the floating menu on every call, so each action starts from a
 * new long press. fetch turns the model's callback reads into return values, and storedFile and
 * colorOf let tests check stored files and shown pixels.
 */
package com.alrenex.collage

import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.alrenex.collage.model.CollectionFS
import com.alrenex.collage.model.CollectionItemFS
import com.alrenex.collage.util.AuthUtil
import com.alrenex.etils.FirebaseStorageEtil
import com.alrenex.etils.PhotoViewerDialogEtil
import com.alrenex.etils.etil.DateEtil
import com.alrenex.etils.eui.FloatingMenuFragmentEtil
import java.io.File
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PhotoMenuTest {
  private lateinit var activity: MainActivity
  private lateinit var page: MainActivityCollectionsFragment

  @Before
  fun setUp() {
    AndroidHost.install()
    // setup() runs create, start and resume; idling then lets posted work run before the pager is
    // touched.
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    // Selects page index 2; single() on the next line fails unless exactly one collections
    // fragment is attached.
    activity.findViewById<ViewPager>(R.id.main_activity_view_pager).currentItem = 2
    page = activity.supportFragmentManager.fragments.filterIsInstance<MainActivityCollectionsFragment>().single()
  }

  /**
   * Advances the main looper's clock by millis (20 by default), running everything due by then.
   */
  private fun idle(millis: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  /**
   * Writes a 40×30 JPEG of one solid colour under a random name in the cache and returns that
   * File, since apply returns its receiver.
   */
  private fun photo(color: Int) = File(activity.cacheDir, "${UUID.randomUUID()}.jpg").apply {
    val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
  }

  /** A collection with one photo of today: the full photo blue, its thumbnail red (when given). */
  private fun storePhoto(withThumbnail: Boolean = true): Pair<CollectionFS, CollectionItemFS> {
    // The random suffix keeps each test's collection apart from others in the same store.
    val collection = CollectionFS("Walks ${UUID.randomUUID()}", Color.GREEN, Color.BLACK).apply { updateFirebase() }
    // The local Uri names a file that is never written; the empty lambda ignores the creation
    // callback.
    val item = CollectionItemFS.createNewFirestore(collection.id, DateEtil.getTodayYearMonthDay(),
        Uri.fromFile(File("/missing.jpg"))) {}
    // The callback routes id and download Uri by folder: "photo" fills the external fields, any
    // other folder the thumbnail fields, and every upload then saves the item again.
    fun upload(folder: String, color: Int) = FirebaseStorageEtil.uploadPhotoWithDownSample(
        AuthUtil.uuid, folder, folder, photo(color).path, 100) { id, uri ->
      if (folder == "photo") { item.externalId = id; item.externalUri = "$uri" } else { item.thumbnailId = id; item.thumbnailUri = "$uri" }
      item.updateFirebase()
    }
    upload("photo", Color.BLUE)
    if (withThumbnail) upload("thumbnail", Color.RED)
    // Uploads finish off the main thread; the wait ends once each requested Uri is set, so without
    // a thumbnail only externalUri is checked.
    waitFor("the uploads") { item.externalUri != null && (!withThumbnail || item.thumbnailUri != null) }
    waitFor("the photo on the collections page") { photoViews().isNotEmpty() }
    return collection to item
  }

  /**
   * Every view in the page's tree with the item image id; storePhoto makes one photo, so callers
   * use single().
   */
  private fun photoViews(): List<View> = findAll(page.requireView()) { it.id == R.id.collection_item_image }

  /**
   * Pre-order walk that includes the root itself, then each child in index order, recursing into
   * ViewGroups.
   */
  private fun findAll(view: View, match: (View) -> Boolean): List<View> =
      (if (match(view)) listOf(view) else emptyList()) +
          ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { findAll(g.getChildAt(it), match) } } ?: emptyList())

  /**
   * Null when no fragment with that tag is attached to the page's child manager, which is how
   * tests see that a dialog has closed.
   */
  private fun shown(tag: String) = page.childFragmentManager.findFragmentByTag(tag) as DialogFragment?

  private fun menuRow(label: String): View {
    // Every call long-presses anew, so the previous menu must be gone first; the tests idle a
    // second between actions.
    photoViews().single().performLongClick()
    idle(400)
    // The !! fails the test if the long press did not open the floating menu within 400 ms.
    val rows = findAll(shown(FloatingMenuFragmentEtil.TAG)!!.requireView()) { it.id == com.alrenex.etils.R.id.floating_menu_row_text }
    assertEquals(listOf("Share", "Download", "Delete"), rows.map { (it as TextView).text.toString() })
    // Returns the text's parent, the row that takes the click; first throws if no row matches the
    // label.
    return rows.first { (it as TextView).text == label }.parent as View
  }

  /**
   * Passes a setter as the callback and waits up to 20 s for a non-null value, so a callback that
   * delivers null fails as a timeout.
   */
  private fun <T> fetch(call: ((T) -> Unit) -> Unit): T {
    var result: T? = null
    call { result = it }
    waitFor("a fetch") { result != null }
    return result!!
  }

  /**
   * Where the storage layer keeps an uploaded file in this host: under filesDir, by user id,
   * folder and upload id.
   */
  private fun storedFile(folder: String, id: String) = File(activity.filesDir, "firebase_storage/${AuthUtil.uuid}/$folder/$id")

  /**
   * Centre pixel of the shown bitmap, or null while the view holds no BitmapDrawable.
   */
  private fun colorOf(view: ImageView): Int? = ((view.drawable as? BitmapDrawable)?.bitmap)?.let { it.getPixel(it.width / 2, it.height / 2) }

  /**
   * Loose thresholds, because JPEG compression shifts the stored solid colours slightly.
   */
  private fun isRed(c: Int?) = c != null && Color.red(c) > 200 && Color.blue(c) < 60
  private fun isBlue(c: Int?) = c != null && Color.blue(c) > 200 && Color.red(c) < 60

  @Test
  fun tapOpensViewerThumbnailThenPhotoAndTapCloses() {
    storePhoto()
    photoViews().single().performClick()
    idle()
    // The cast fails the test if tapping the photo did not attach the viewer dialog.
    val viewer = shown(PhotoViewerDialogEtil.TAG) as PhotoViewerDialogEtil
    val first = viewer.requireView().findViewById<ImageView>(com.alrenex.etils.R.id.first_load_image_view)
    val final = viewer.requireView().findViewById<ImageView>(com.alrenex.etils.R.id.final_load_image_view)
    // The first-load view must show the red thumbnail and the final view the blue full photo.
    waitFor("both images") { isRed(colorOf(first)) && isBlue(colorOf(final)) }

    (first.parent.parent as View).performClick()
    // One second of looper time lets the dismissal complete before the check.
    idle(1000)
    assertNull(shown(PhotoViewerDialogEtil.TAG))
  }

  @Test
  fun menuSharesDownloadsAndDeletes() {
    val (collection, item) = storePhoto()
    menuRow("Share").performClick()
    // Sharing starts a chooser whose wrapped SEND intent streams the full photo's download Uri,
    // not the thumbnail's.
    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    assertEquals(Uri.parse(item.externalUri), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

    idle(1000)
    menuRow("Download").performClick()
    // The first toast appears on the click itself; the save finishes off the main thread.
    assertEquals("Downloading photo…", ShadowToast.getTextOfLatestToast())
    waitFor("the download") { ShadowToast.getTextOfLatestToast() == "Photo saved to your gallery" }
    val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    // Reads the first MediaStore image row. Its display name is the upload id plus .jpg, and its
    // file path lies under Pictures/Collage.
    val (id, path) = activity.contentResolver.query(images, null, null, null, null)!!.use { c ->
      assertTrue(c.moveToFirst())
      assertEquals("${item.externalId}.jpg", c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)))
      c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID)) to c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
    }
    assertTrue(path, path.contains("/Pictures/Collage/"))
    val bytes = activity.contentResolver.openInputStream(ContentUris.withAppendedId(images, id))!!.use { it.readBytes() }
    // (20, 15) is the centre of the 40×30 picture; blue means the full photo was saved, not the
    // red thumbnail.
    assertTrue(isBlue(BitmapFactory.decodeByteArray(bytes, 0, bytes.size).getPixel(20, 15)))

    idle(1000)
    // Both stored files and a count of one are confirmed first, so the later checks show that the
    // delete removed them.
    assertTrue(storedFile("photo", item.externalId!!).isFile && storedFile("thumbnail", item.thumbnailId!!).isFile)
    assertEquals(1, fetch<CollectionFS> { CollectionFS.fetch(collection.id, it) }.totalCount)
    menuRow("Delete").performClick()
    // The delete is asynchronous, so the collection is refetched on every poll until its count
    // drops to zero.
    waitFor("the delete") { fetch<CollectionFS> { CollectionFS.fetch(collection.id, it) }.totalCount == 0 }
    assertTrue(fetch<List<CollectionItemFS>> { CollectionItemFS.fetchOnce(collection.id, callback = it) }.isEmpty())
    assertFalse(storedFile("photo", item.externalId!!).exists() || storedFile("thumbnail", item.thumbnailId!!).exists())
    waitFor("the photo to leave the page") { photoViews().isEmpty() }
  }

  @Test
  fun deleteGoesOnWhenThePhotoHasNoThumbnail() {
    // With no thumbnail, thumbnailId stays null, so only the photo file is checked afterwards.
    val (collection, item) = storePhoto(withThumbnail = false)
    menuRow("Delete").performClick()
    waitFor("the delete") { fetch<CollectionFS> { CollectionFS.fetch(collection.id, it) }.totalCount == 0 }
    assertTrue(fetch<List<CollectionItemFS>> { CollectionItemFS.fetchOnce(collection.id, callback = it) }.isEmpty())
    assertFalse(storedFile("photo", item.externalId!!).exists())
  }
}
