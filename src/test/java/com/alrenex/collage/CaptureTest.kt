/*
 * Exercises MainActivity's camera page under Robolectric with native graphics. It covers capture
 * buttons built from stored collections, the press animation, a captured photo's path into
 * Firestore and storage, the focus square, switching cameras, and teardown once the page's view is
 * gone. There is no real camera, so the capture is delivered by calling the controller's callback,
 * reached by reflection through mainActivityPresenter, collageCameraController and
 * cameraXControllerEtil. Helpers step the main looper in 20 ms slices and turn callback-style
 * fetches into return values. The last test checks CaptureButtonModel.isOutdated and updateFields
 * on their own.
 */
package com.alrenex.collage

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alrenex.collage.model.CollectionFS
import com.alrenex.collage.model.CollectionItemFS
import com.alrenex.etils.ecamera.CameraXControllerEtil
import com.alrenex.etils.etil.DateEtil
import com.alrenex.etils.etil.FileEtil
import com.alrenex.etils.etil.dpToPx
import com.alrenex.etils.eui.ColorImageView
import java.io.File
import java.net.URL
import java.time.Duration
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CaptureTest {
  @Before
  fun setUp() {
    AndroidHost.install()
  }

  /**
   * Advances the main looper's clock by millis, 20 by default, running the tasks and frames due in
   * that span.
   */
  private fun idle(millis: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  /**
   * Turns a callback-style call into a value: the callback stores its argument, and the result is
   * returned once non-null, so a null argument counts as no result yet.
   */
  private fun <T> fetch(call: ((T) -> Unit) -> Unit): T {
    var result: T? = null
    call { result = it }
    waitFor("a fetch") { result != null }
    return result!!
  }

  /**
   * getDeclaredField finds only fields declared on the object's own class, not inherited ones.
   */
  private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

  /**
   * Both times are now, so the event has no duration; the point (100, 120) is in the view's
   * coordinates, which the focus-square check at 100f - 50.dpToPx relies on.
   */
  private fun touch(view: View, action: Int) =
      view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100f, 120f, 0))

  @Test
  fun pressFlashesFliesAndACapturedPhotoIsStoredAndUploaded() {
    // The camera permission is granted before the activity starts.
    shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    // The buttons are expected in the order the collections were stored, Walks then Skies.
    val walks = CollectionFS("Walks", Color.GREEN, Color.BLACK).apply { updateFirebase() }
    val skies = CollectionFS("Skies", Color.CYAN, Color.BLACK).apply { updateFirebase() }
    // single() fails unless exactly one camera fragment is attached.
    val page = activity.supportFragmentManager.fragments.filterIsInstance<MainActivityCameraFragment>().single().requireView() as ViewGroup
    val buttons = page.findViewById<RecyclerView>(R.id.capture_button_recycler_view)
    waitFor("two capture buttons") { buttons.childCount == 2 }
    assertEquals(listOf(walks.name, skies.name),
        (0 until 2).map { buttons.getChildAt(it).findViewById<TextView>(R.id.collection_label).text.toString() })

    // A press: the flash darkens and clears, the frame flies off, and the camera is asked for a photo.
    val flash = page.findViewById<View>(R.id.flash)
    val flashAlphas = mutableListOf<Float>()
    flash.animate().setUpdateListener { flashAlphas += flash.alpha }
    // The flying frame is added after the page's existing children, so its index is this count.
    val children = page.childCount
    // Window positions let the frame's centre, measured in page coordinates, be compared with the
    // pressed button's bounds.
    val pageAt = IntArray(2).also { page.getLocationInWindow(it) }
    // Frames come only as the clock is stepped, so the flight can be followed.
    ShadowChoreographer.setPaused(true)
    for (button in (0 until 2).map { buttons.getChildAt(it) }) {
      button.performClick()
      assertEquals("Camera is not ready to take a photo", ShadowToast.getTextOfLatestToast())
      val frame = page.getChildAt(children) as ImageView
      // The frame's centre passes over the pressed button while it shrinks and fades, then it leaves the view tree.
      val pressed = IntArray(2).also { button.getLocationInWindow(it) }
      var passedOver = false
      // 150 steps of 20 ms follow the flight for 3 s of clock time; passedOver stays true once the
      // frame's centre has fallen inside the button once.
      repeat(150) {
        idle()
        val x = pageAt[0] + frame.x + frame.width / 2 - pressed[0]
        val y = pageAt[1] + frame.y + frame.height / 2 - pressed[1]
        passedOver = passedOver || (x in 0f..button.width.toFloat() && y in 0f..button.height.toFloat())
      }
      assertTrue(passedOver)
      assertTrue(frame.scaleX < 0.5f && frame.alpha < 0.5f)
      assertNull(frame.parent)
    }
    ShadowChoreographer.setPaused(false)
    // At its peak the flash rose above 0.6 alpha, and it ended fully clear.
    assertTrue(flashAlphas.max() > 0.6f)
    assertEquals(0f, flash.alpha)

    // No camera here: the photo the controller would have taken is handed to the callback the app gave it.
    val file = File(FileEtil.getOutputDirectory(activity, "Collage"), "shot.jpg")
    // A 64 by 48 JPEG is written where the app keeps its photos; a width of 64 is checked again on
    // both uploaded copies.
    file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    // Private fields are followed from the activity down to the camera controller, whose callback
    // receives the photo.
    val camera = activity.field("mainActivityPresenter")!!.field("collageCameraController")!!.field("cameraXControllerEtil")!!
    (camera.field("callback") as CameraXControllerEtil.Callback).onCaptured(skies.id, Uri.fromFile(file), file)
    waitFor("the uploads") {
      // Waits until Skies holds exactly one item with both its external and thumbnail URIs set;
      // singleOrNull gives null for zero or several items.
      fetch<List<CollectionItemFS>> { CollectionItemFS.fetchOnce(skies.id, callback = it) }.singleOrNull()?.let { it.externalUri != null && it.thumbnailUri != null } == true
    }
    val item = fetch<List<CollectionItemFS>> { CollectionItemFS.fetchOnce(skies.id, callback = it) }.single()
    assertEquals(DateEtil.getTodayYearMonthDay(), item.ymd)
    assertEquals(Uri.fromFile(file).toString(), item.internalUri)
    for (uri in listOf(item.externalUri, item.thumbnailUri)) {
      // Each uploaded copy is downloaded and must decode to an image 64 pixels wide.
      val bytes = URL(uri).readBytes()
      assertEquals(64, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width)
    }
    // The cover fields get their own wait, keyed on the thumbnail id.
    waitFor("the cover") { fetch<CollectionFS> { CollectionFS.fetch(skies.id, it) }.coverPhotoThumbnailId != null }
    val cover = fetch<CollectionFS> { CollectionFS.fetch(skies.id, it) }
    assertEquals(1, cover.totalCount)
    assertEquals(item.internalUri, cover.coverPhotoInternalUri)
    assertEquals(DateEtil.getTodayYearMonthDay(), DateEtil.getYearMonthDay(cover.coverPhotoUpdatedAtMillis))
    assertEquals(listOf(item.externalId, item.externalUri, item.thumbnailId, item.thumbnailUri),
        listOf(cover.coverPhotoExternalId, cover.coverPhotoExternalUri, cover.coverPhotoThumbnailId, cover.coverPhotoThumbnailUri))
    // Walks was never used and still counts zero photos.
    assertEquals(0, fetch<CollectionFS> { CollectionFS.fetch(walks.id, it) }.totalCount)
    // Today's cover shows on its button, the other button keeps none.
    val models = (buttons.adapter as CaptureButtonAdapter).models
    assertEquals(listOf(null, item.internalUri), models.map { it.coverPhotoInternalUri })
    // While the app stays open, the pressed button shows the new photo and the other its camera icon.
    idle(3000)
    val shown = (0 until 2).map { buttons.getChildAt(it).findViewById<ImageView>(R.id.collection_preview_image) }
    assertEquals(listOf(false, true), shown.map { it.isVisible })
    assertEquals(listOf(true, false), (0 until 2).map { buttons.getChildAt(it).findViewById<View>(R.id.camera_icon).isVisible })
    // The pressed button's preview holds a decoded bitmap.
    assertTrue(shown[1].drawable is BitmapDrawable)

    // A tap on the preview adds the focus square centred there, which fades and goes; the reverse button switches cameras.
    val preview = page.findViewById<PreviewView>(R.id.camera_preview_view)
    val before = page.childCount
    touch(preview, MotionEvent.ACTION_DOWN)
    touch(preview, MotionEvent.ACTION_UP)
    // The tap adds exactly one child, the focus square.
    assertEquals(before + 1, page.childCount)
    // Its translation is the tap's x of 100 minus 50 dp, which places a square 100 dp wide centred
    // on the tap.
    assertEquals(100f - 50.dpToPx, page.getChildAt(before).translationX)
    idle(3000)
    // After 3 s the square has left the page.
    assertEquals(before, page.childCount)
    page.findViewById<View>(R.id.camera_reverse_button).performClick()
    // The selector held by the controller is now the front camera.
    assertEquals(CameraSelector.DEFAULT_FRONT_CAMERA, camera.field("cameraSelector"))
    idle(3000)
    // After all of this the activity is still open.
    assertFalse(activity.isFinishing)
  }

  @Test
  fun pageWhoseViewIsGoneStopsItsPulseAndItsCollectionsQuery() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MainActivityCameraFragment>().single()
    val buttons = fragment.requireView().findViewById<RecyclerView>(R.id.capture_button_recycler_view)
    // The item count before teardown, compared at the end.
    val count = buttons.adapter!!.itemCount
    // Robolectric ends an endless animator after a few seconds, so the pulse is followed on a view made anew,
    // frame by frame.
    ShadowChoreographer.setPaused(true)
    // Detaching and reattaching builds a fresh view whose pulse starts while the choreographer is
    // paused; the second detach tears that view down while the test keeps its reverse button.
    fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
    fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
    val reverse = fragment.requireView().findViewById<ColorImageView>(R.id.camera_reverse_button)
    fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
    val color = reverse.customColor
    // A collection stored after teardown must not reach the detached page's adapter.
    CollectionFS("Walks", Color.GREEN, Color.BLACK).updateFirebase()
    repeat(50) { idle() }
    ShadowChoreographer.setPaused(false)
    // An unchanged colour shows that the pulse stopped, and an unchanged count shows that the
    // query stopped.
    assertEquals(color, reverse.customColor)
    assertEquals(count, buttons.adapter!!.itemCount)
  }

  @Test
  fun captureButtonIsOutdatedWhenItsCollectionChanged() {
    // Builds the collection the model matches; change alters one field after the defaults are set.
    fun collection(change: CollectionFS.() -> Unit = {}) = CollectionFS().apply {
      id = "c1"; name = "Walks"; color = Color.RED; darkenedColor = Color.BLACK
      coverPhotoInternalUri = "file:///a.jpg"; coverPhotoUpdatedAtMillis = 1000L
      change()
    }
    // The model holds the same values as collection(), plus two nulls.
    val model = CaptureButtonModel("c1", Color.RED, Color.BLACK, "Walks", "file:///a.jpg", null, null, 1000L)
    assertFalse(model.isOutdated(collection()))
    // Each change touches one field the model tracks; copy() keeps one change's update from
    // carrying into the next check.
    for (change in listOf<CollectionFS.() -> Unit>({ name = "Runs" }, { color = Color.BLUE }, { darkenedColor = Color.GRAY },
        { coverPhotoThumbnailUri = "http://t" }, { coverPhotoExternalUri = "http://e" }, { coverPhotoUpdatedAtMillis = 2000L })) {
      val changed = collection(change)
      assertTrue(model.copy().isOutdated(changed))
      // Brought up to date, the button no longer counts as outdated.
      assertFalse(model.copy().apply { updateFields(changed) }.isOutdated(changed))
    }
  }
}
