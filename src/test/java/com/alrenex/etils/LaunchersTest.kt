/*
 * Tests CameraLauncherEtil, GalleryLauncherEtil and CameraXEtilActivity through Robolectric's
 * activity shadow. A launcher is registered while its activity is being created, and then launch
 * is called. The test plays the user's part: it answers the permission request and returns a
 * result for the started intent. started drains the intents started for a result and drops the
 * permission dialog. answer grants or denies the permission in the shadow application before
 * calling onRequestPermissionsResult, so permission checks agree with the answer.
 * MediaStoreProvider records what reaches the gallery.
 */
package com.alrenex.etils

import android.Manifest
import android.app.*
import android.content.*
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.view.View
import android.widget.FrameLayout
import androidx.camera.view.PreviewView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.alrenex.collage.AndroidHost
import com.alrenex.etils.MediaFixtures.pngBytes
import com.alrenex.etils.etil.*
import java.io.File
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LaunchersTest {
  private lateinit var app: Application
  private lateinit var activity: FragmentActivity

  @Before
  fun setUp() {
    // A new process starts without FileProvider's cached roots; this JVM keeps those of earlier tests' apps.
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    AndroidHost.install()
    app = ApplicationProvider.getApplicationContext()
  }

  /** Registers the launcher while its activity is being created, then starts the activity. */
  private fun <T> launcher(register: (FragmentActivity) -> T): T {
    // The activity is only created, because AndroidX result launchers must be registered before
    // the activity reaches STARTED.
    val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
    activity = controller.get()
    // The activity is started and resumed only after register has run.
    return register(activity).also { controller.start().resume() }
  }

  /** The user's answer to the last permission request, delivered as Android does. */
  private fun answer(permission: String, grant: Boolean, activity: Activity = this.activity) {
    val request = shadowOf(activity).lastRequestedPermission
    // Every request in these tests asks for exactly one permission.
    assertEquals(permission, request.requestedPermissions.single())
    // The grant is applied before the result is delivered, so a check made while handling the
    // result already sees it.
    if (grant) shadowOf(app).grantPermissions(permission)
    val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
  }

  /** The apps started for a result since the last call, other than the permission dialog. */
  private fun started() = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }
    .filterNot { it.action!!.endsWith("REQUEST_PERMISSIONS") }.toList()

  @Test
  fun cameraLauncherTakesPhotoIntoFileAndGalleryOnceAllowed() {
    val gallery = MediaStoreProvider.install()
    val events = mutableListOf<String>()
    var photoUri: Uri? = null
    val camera = launcher {
      CameraLauncherEtil(it, it, "com.alrenex.collage", object : CameraLauncherEtil.AnalyticsListener {
        override fun logCameraSuccess() { events += "success" }
        override fun logCameraFailure() { events += "failure" }
      }, object : CameraLauncherEtil.Listener {
        override fun onCameraFinished(internalUri: Uri, filePath: String) { events += filePath; photoUri = internalUri }
      }).apply { onCreate() }
    }
    // The first launch is denied. It starts nothing and logs the failure event.
    camera.launch()
    answer(Manifest.permission.CAMERA, grant = false)
    assertTrue(started().isEmpty())
    camera.launch()
    answer(Manifest.permission.CAMERA, grant = true)
    // The cancelled capture after the grant adds no event.
    shadowOf(activity).receiveResult(started().single(), Activity.RESULT_CANCELED, null)

    // The camera app writes a photo [width] px wide through the uri it was given.
    fun takePhoto(width: Int): Uri {
      camera.launch()
      val intent = started().single()
      assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.action)
      // The uri the camera app is told to write its photo to.
      val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
      app.contentResolver.openOutputStream(output)!!.use {
        Bitmap.createBitmap(width, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
      }
      shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
      return output
    }
    val output = takePhoto(64)
    // The listener's file path is the last event.
    val file = File(events.last())
    // The events are the denial's failure, then success and the file path; the cancel logged
    // nothing.
    assertEquals(listOf("failure", "success", file.path), events)
    assertEquals(output, photoUri)
    // The photo is copied into the app's files directory.
    assertEquals(app.filesDir, file.parentFile)
    // The gallery row is titled with the file's name and holds the 64 px wide photo.
    assertEquals(64, gallery.bitmap(gallery.find(Media.TITLE, file.name).single()).width)

    // A photo a second later gets its own file and uri, and the first photo stays.
    Thread.sleep(1000)
    val nextOutput = takePhoto(32)
    val nextFile = File(events.last())
    assertNotEquals(file, nextFile)
    assertEquals(nextOutput, photoUri)
    // Both files still decode with their own widths, so the second photo didn't overwrite the
    // first.
    assertEquals(listOf(64, 32), listOf(file, nextFile).map { BitmapFactory.decodeFile(it.path).width })
  }

  @Test
  fun galleryLauncherCopiesPickedImageIntoFilesOnceAllowed() {
    val gallery = MediaStoreProvider.install()
    val picked = mutableListOf<Pair<Uri, String>>()
    val launcher = launcher {
      GalleryLauncherEtil(it, it, object : GalleryLauncherEtil.Listener {
        override fun onGalleryFinished(selectedUri: Uri, filePath: String) { picked += selectedUri to filePath }
      }).apply { onCreate() }
    }
    launcher.launch()
    // Android 13 and later never grant the legacy read permission, and the picker asks for none
    assertNull(shadowOf(activity).lastRequestedPermission)
    // A cancelled pick delivers nothing to the listener.
    shadowOf(activity).receiveResult(started().single(), Activity.RESULT_CANCELED, null)

    launcher.launch()
    val picker = started().single()
    assertEquals(listOf(Intent.ACTION_GET_CONTENT, "image/*"), listOf(picker.action, picker.type))
    // Inserted straight into the provider, so the test has an image to return as the user's pick.
    val image = gallery.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(Media.MIME_TYPE, "image/png") })
    gallery.file(image).writeBytes(pngBytes(8, 8))
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(image))
    val (uri, path) = picked.single()
    assertEquals(image, uri)
    assertEquals(app.filesDir, File(path).parentFile)
    // The extension comes from the picked image's png type.
    assertTrue(path.endsWith(".png"))
    // The picked image's bytes are copied unchanged.
    assertArrayEquals(gallery.file(image).readBytes(), File(path).readBytes())
  }

  @Test
  fun cameraXActivityShowsSharedViewAndAsksForCamera() {
    // All four shared fields are set before the activity is built, because the activity reads them
    // then.
    CameraXEtil.rootView = FrameLayout(app)
    CameraXEtil.appName = "Collage"
    CameraXEtil.viewFinder = PreviewView(app)
    CameraXEtil.captureButton = View(app)
    val cameraActivity = Robolectric.buildActivity(CameraXEtilActivity::class.java).setup().get()
    // The activity shows the shared root view as the first child of its content frame.
    assertSame(CameraXEtil.rootView, cameraActivity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0))
    // The request comes from the camera activity, not from the launcher activity.
    answer(Manifest.permission.CAMERA, grant = false, cameraActivity)
    assertEquals("Permissions not granted by the user", ShadowToast.getTextOfLatestToast())
  }
}
