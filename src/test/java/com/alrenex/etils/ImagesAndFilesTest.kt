/*
 * Provides shared media fixtures and tests ImageEtil, PictureEtil and computeVisibleRect.
 * MediaStoreProvider is registered under the MediaStore authority, so gallery inserts from the
 * code under test land in an in-memory row map and cache files that the tests can inspect.
 * MediaFixtures builds JPEG and PNG inputs and uploads bytes through FirebaseStorage to get a
 * download URL. Its waitFor polls until background loading has finished. Each test calls
 * AndroidHost.install first.
 */
package com.alrenex.etils

import a.b.a.a.i.i
import android.content.*
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.*
import android.provider.MediaStore
import android.provider.MediaStore.Images.*
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.test.core.app.ApplicationProvider
import com.alrenex.collage.AndroidHost
import com.alrenex.etils.MediaFixtures.jpegFile
import com.alrenex.etils.MediaFixtures.pngBytes
import com.alrenex.etils.MediaFixtures.storedUrl
import com.alrenex.etils.MediaFixtures.waitFor
import com.google.firebase.storage.FirebaseStorage
import java.io.*
import java.time.Duration
import java.util.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** The device's media store: rows in memory, each row's content in a file. */
class MediaStoreProvider : ContentProvider() {
  /**
   * Keyed by the uri that insert returned.
   */
  val rows = mutableMapOf<Uri, ContentValues>()
  override fun onCreate() = true
  override fun insert(uri: Uri, values: ContentValues?): Uri =
    ContentUris.withAppendedId(uri, rows.size + 1L).also { rows[it] = ContentValues(values) }
  /**
   * Returns 1 when a row was removed and 0 otherwise.
   */
  override fun delete(uri: Uri, where: String?, args: Array<out String>?) = if (rows.remove(uri) != null) 1 else 0
  /**
   * A row's content lives in a cache file named from its uri, which openFile opens in the
   * requested mode.
   */
  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
    ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
  /**
   * Unknown rows report image/jpeg.
   */
  override fun getType(uri: Uri) = rows[uri]?.getAsString(Media.MIME_TYPE) ?: "image/jpeg"
  /**
   * Queries return no cursor, and updates change nothing.
   */
  override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
  override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
  /**
   * e.g. a path of /external/images/media/3 maps to media_external_images_media_3 in the cache
   * directory.
   */
  fun file(uri: Uri) = File(context!!.cacheDir, "media" + uri.path!!.replace('/', '_'))
  fun bitmap(uri: Uri): Bitmap = BitmapFactory.decodeFile(file(uri).path)
  /**
   * Compares with equals, so the value's boxed type must match what was stored, for example Int
   * and not Long.
   */
  fun find(key: String, value: Any) = rows.keys.filter { rows[it]!!.get(key) == value }

  companion object {
    /**
     * Registering under MediaStore.AUTHORITY sends the content resolver's media calls to this
     * provider.
     */
    fun install(): MediaStoreProvider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
  }
}

object MediaFixtures {
  /** Lets the main looper run while background work (Glide, Volley, HTTP) ends, up to five seconds. */
  fun waitFor(condition: () -> Boolean) {
    repeat(100) {
      // The looper slice delivers results posted by other threads, and the real sleep gives those
      // threads time to finish.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
      if (condition()) return
      Thread.sleep(50)
    }
    fail("Timed out")
  }

  /** A noisy photo file with the EXIF orientation a camera gives it. */
  fun jpegFile(dir: File, width: Int, height: Int, orientation: Int): File {
    // The seed makes the noise the same every run, and or-ing with Color.BLACK makes each pixel
    // opaque.
    val random = Random(1)
    val bitmap = Bitmap.createBitmap(IntArray(width * height) { random.nextInt() or Color.BLACK }, width, height, Bitmap.Config.ARGB_8888)
    val file = File(dir, "${UUID.randomUUID()}.jpg")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    // The orientation tag is written after the JPEG is encoded, because Bitmap.compress writes no
    // such tag.
    ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
    return file
  }

  fun pngBytes(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
    // A blank ARGB bitmap of the given size, encoded as PNG.
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
  }.toByteArray()

  /** The 127.0.0.1 download URL of the bytes, stored through the Storage stand-in. */
  fun storedUrl(bytes: ByteArray): String {
    val reference = FirebaseStorage.getInstance().getReference("tests/${UUID.randomUUID()}")
    reference.putBytes(bytes)
    val url = reference.downloadUrl
    // The download URL is a task, so the helper polls until it completes before taking its result.
    waitFor { url.isComplete }
    return url.result.toString()
  }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ImagesAndFilesTest {
  @Before
  fun setUp() = AndroidHost.install()

  @Test
  fun loadImageShowsSpinnerThenImageAndReportsErrors() {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // Two 100 by 100 views: one for a load that succeeds and one for a load that fails.
    val (shown, failing) = List(2) { ImageView(activity).also { activity.addContentView(it, android.view.ViewGroup.LayoutParams(100, 100)) } }
    val url = storedUrl(pngBytes(30, 10))
    ImageEtil.loadImage(shown, url)
    // Right after the call the view holds a running spinner, before the image arrives.
    assertTrue((shown.drawable as CircularProgressDrawable).isRunning)
    waitFor { shown.drawable is BitmapDrawable }

    var errors = 0
    // A URL that doesn't exist, with no spinner, so the view stays empty until the error callback
    // runs.
    ImageEtil.loadImage(failing, "$url-missing", shouldShowLoadingSpinner = false) { errors++ }
    assertNull(failing.drawable)
    waitFor { errors == 1 }
    val image = shown.drawable
    // A null URL reports the error before the call returns, since no wait follows, and leaves the
    // earlier image in place.
    ImageEtil.loadImage(shown, null) { errors++ }
    assertEquals(2, errors)
    assertSame(image, shown.drawable)
  }

  @Test
  fun picturesGoIntoTheGallery() {
    val gallery = MediaStoreProvider.install()
    val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    val resolver = context.contentResolver
    val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
    // insertImage returns the new row's uri as a string.
    val uri = Uri.parse(PictureEtil.insertImage(resolver, bitmap, "bitmap", "about")!!)
    assertEquals(400, gallery.bitmap(uri).width)
    // The thumbnail row refers to the image by IMAGE_ID; the id is passed as an Int because find
    // compares with equals.
    val thumbnail = gallery.find(Thumbnails.IMAGE_ID, ContentUris.parseId(uri).toInt()).single()
    assertEquals(Thumbnails.MICRO_KIND, gallery.rows[thumbnail]!!.getAsInteger(Thumbnails.KIND))
    // A 400 by 200 source gets a 50 by 50 micro thumbnail.
    assertEquals(listOf(50, 50), gallery.bitmap(thumbnail).let { listOf(it.width, it.height) })
    // A null bitmap gives null and leaves no row titled "empty".
    assertNull(PictureEtil.insertImage(resolver, null, "empty", null))
    assertTrue(gallery.find(Media.TITLE, "empty").isEmpty())

    // A photo file taken sideways goes in upright.
    PictureEtil.loadAndInsertImageIntoGallery(resolver, jpegFile(context.cacheDir, 40, 20, ExifInterface.ORIENTATION_ROTATE_90), "file")
    // A 40 by 20 photo tagged ROTATE_90 is stored upright, so its height becomes 40.
    assertEquals(40, gallery.bitmap(gallery.find(Media.TITLE, "file").single()).height)

    PictureEtil.downloadNetworkUriAndAddToGallery(context, storedUrl(pngBytes(30, 10)), "Collage", "photo-7", false, "Saved")
    waitFor { ShadowToast.getTextOfLatestToast() == "Saved" }
    val download = gallery.find(Media.DISPLAY_NAME, "photo-7.jpg").single()
    // The download is placed under Pictures/ plus the folder name and named with a .jpg extension.
    assertEquals("Pictures/Collage", gallery.rows[download]!!.getAsString(Media.RELATIVE_PATH))
    assertEquals(30, gallery.bitmap(download).width)
  }

  @Test
  fun visibleRectFollowsScaleTypeAndClipsToVisiblePart() {
    val view = ImageView(ApplicationProvider.getApplicationContext()).apply { setPadding(10, 10, 10, 10) }
    val viewRect = Rect(100, 200, 320, 420) // 200 by 200 inside the padding
    fun rect(type: ScaleType, width: Int, height: Int, visible: Rect = Rect(0, 0, 999, 999)): Rect {
      view.scaleType = type
      return i.computeVisibleRect(width, height, viewRect, visible, view)
    }
    // Inside the padded box, left 110 to 310 and top 210 to 410, a 400 by 200 image fits at 200 by
    // 100. It is centred vertically: 210 + 50 = 260 to 360.
    assertEquals(Rect(110, 260, 310, 360), rect(ScaleType.FIT_CENTER, 400, 200))
    // 400 by 100 fits at 200 by 50, centred: 210 + 75 = 285 to 335.
    assertEquals(Rect(110, 285, 310, 335), rect(ScaleType.CENTER_INSIDE, 400, 100))
    // 100 by 100 stays unscaled and centred: 110 + 50 = 160 and 210 + 50 = 260.
    assertEquals(Rect(160, 260, 260, 360), rect(ScaleType.CENTER, 100, 100))
    // The expected rect is 50 by 50 at the padded box's top-left corner, 110 and 210.
    assertEquals(Rect(110, 210, 160, 260), rect(ScaleType.MATRIX, 50, 50))
    // Cropping 400 by 200 into the 200 by 200 box keeps scale 1 and centres it: left 110 − 100 =
    // 10 and right 410. Clipping to the visible rect (viewRect itself) cuts this to 100 and 320.
    assertEquals(Rect(100, 210, 320, 410), rect(ScaleType.CENTER_CROP, 400, 200, viewRect))
    // The visible rect 0 to 50 doesn't reach the image, so the result is empty.
    assertTrue(rect(ScaleType.FIT_CENTER, 400, 200, Rect(0, 0, 50, 50)).isEmpty)
  }
}
