/*
 * Robolectric tests of FirebaseStorageEtil upload photos, read them back through their download
 * URLs and delete them, all under a random per-instance user id. `jpegFile` writes JPEG fixtures
 * that carry an EXIF orientation. `waitFor` polls until an asynchronous callback has filled its
 * variable. The first test covers the downsampled photo-and-thumbnail path. The second covers the
 * raw upload and how the callbacks of upload and delete follow success and failure.
 */
package com.alrenex.etils

import android.app.Application
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import com.alrenex.collage.AndroidHost
import com.alrenex.etils.MediaFixtures.jpegFile
import com.alrenex.etils.MediaFixtures.waitFor
import java.io.FileNotFoundException
import java.net.URL
import java.util.UUID
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StorageEtilTest {
  /**
   * JUnit makes a new instance for each test method, so each test writes under its own user
   * folder.
   */
  private val uuid = "user-${UUID.randomUUID()}"
  private lateinit var app: Application

  @Before
  fun setUp() {
    AndroidHost.install()
    app = ApplicationProvider.getApplicationContext()
  }

  /**
   * This reads every byte at the download URL. A deleted object throws FileNotFoundException, as
   * the first test asserts.
   */
  private fun get(url: Uri) = URL(url.toString()).readBytes()

  @Test
  fun uploadPhotoStoresUprightThumbnailAndPhotoThenDeleteRemovesOne() {
    // The fixture is 40 wide and 20 tall, rotated 90 degrees by EXIF. Upright it is 20 wide and 40
    // tall, which the later check expects.
    val file = jpegFile(app.cacheDir, 40, 20, ExifInterface.ORIENTATION_ROTATE_90)
    // The map is keyed by the folder each callback stands for, folderName "items" plus
    // "_thumbnails" or "_photos", and holds the storage id and the URI.
    val results = mutableMapOf<String, Pair<String, Uri>>()
    FirebaseStorageEtil.uploadPhoto(
      internalUri = Uri.fromFile(file).toString(), uuid = uuid, documentIdPrefix = "photo", folderName = "items",
      thumbnailCallback_storageId_thumbnailUri = { id, uri -> results["items_thumbnails"] = id to uri },
      externalCallback_storageId_externalUri = { id, uri -> results["items_photos"] = id to uri })
    // Both callbacks must fire before any checks run.
    waitFor { results.size == 2 }
    results.forEach { (folder, result) ->
      assertTrue(result.first.matches(Regex("photo-\\d+")))
      // Uri.decode undoes the percent-encoding in the URL, so the path reads as uuid/folder/id.
      assertTrue(Uri.decode("${result.second}").endsWith("$uuid/$folder/${result.first}"))
    }
    val (photoId, photoUri) = results["items_photos"]!!
    val thumbnailUri = results["items_thumbnails"]!!.second
    val photo = get(photoUri)
    // The thumbnail has fewer bytes than the full photo.
    assertTrue(get(thumbnailUri).size < photo.size)
    val bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.size)
    // The stored photo decodes as 20 by 40, so the upload turned it upright per its EXIF tag.
    assertEquals(listOf(20, 40), listOf(bitmap.width, bitmap.height))

    var deleted = false
    FirebaseStorageEtil.deletePhoto(uuid, "items_photos", photoId) { deleted = true }
    waitFor { deleted }
    // The photo is gone, while the thumbnail in the other folder still reads.
    assertThrows(FileNotFoundException::class.java) { get(photoUri) }
    get(thumbnailUri)
  }

  @Test
  fun rawUploadKeepsBytesAndCallbacksFollowTheOutcome() {
    // The raw path must keep these bytes, EXIF included, exactly.
    val file = jpegFile(app.cacheDir, 30, 30, ExifInterface.ORIENTATION_ROTATE_90)
    var url: Uri? = null
    var megaBytes = 0f
    val reference = FirebaseStorageEtil.getFirebaseStorageReference(uuid, "raw", "one")
    FirebaseStorageEtil.uploadPhotoWithoutDownsample(reference, Uri.fromFile(file), { url = it }, { megaBytes = it })
    waitFor { url != null }
    assertArrayEquals(file.readBytes(), get(url!!))
    // The size callback gets bytes / 1e6. For example, a 25,000-byte file reports 0.025.
    assertEquals(file.length() / 1e6f, megaBytes, 1e-6f)

    // A missing file uploads nothing and calls back nothing; deletes call back even with nothing to delete.
    val missing = FirebaseStorageEtil.getFirebaseStorageReference(uuid, "raw", "two")
    // Had this upload succeeded, its callback would set url to null. The assertNotNull below shows
    // the callback never ran.
    FirebaseStorageEtil.uploadPhotoWithoutDownsample(missing, Uri.fromFile(app.cacheDir.resolve("none.jpg")), { url = null })
    var deletes = 0
    FirebaseStorageEtil.deletePhoto(uuid, "raw", null) { deletes++ }
    // With a null id, the callback has already run here, before any looper idling.
    assertEquals(1, deletes)
    // A missing object calls back only after the looper runs, and it also shows the toast checked
    // below.
    FirebaseStorageEtil.deletePhoto(uuid, "raw", "photo-404") { deletes++ }
    shadowOf(Looper.getMainLooper()).idle()
    assertNotNull(url)
    assertEquals(2, deletes)
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to delete photo-404"))
  }
}
