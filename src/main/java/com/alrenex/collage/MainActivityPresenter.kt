/*
 * Connects the activity's lifecycle, permission and back-press calls to a view pager controller
 * and the camera helpers. onCreate must run first, because it sets the lateinit
 * viewPagerController that onRestoreInstance and didHandleBackPress use. Capture events from the
 * camera page go to collageCameraController. Each captured photo creates a Firestore collection
 * item, then starts two independent uploads, full photo and thumbnail. Each upload's callback
 * writes its id and URI onto that item and onto the collection's cover fields.
 */
package com.alrenex.collage

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.camera.core.MeteringPoint
import androidx.camera.view.PreviewView
import androidx.fragment.app.FragmentManager
import com.alrenex.collage.databinding.MainActivityBinding
import com.alrenex.collage.model.CollectionFS
import com.alrenex.collage.model.CollectionItemFS
import com.alrenex.collage.util.AuthUtil
import com.alrenex.etils.FirebaseStorageEtil
import com.alrenex.etils.ecamera.CameraXControllerEtil
import com.alrenex.etils.etil.DateEtil
import java.io.File
import timber.log.Timber

class MainActivityPresenter(
  private val activity: Activity,
  private val activityResultCaller: ActivityResultCaller,
  private val fragmentManager: FragmentManager,
  private val activityFilesDir: File,
  private val contentResolver: ContentResolver,
  private val cameraXControllerEtil: CameraXControllerEtil,
  private val collageCameraController: CollageCameraController,
) {

  /**
   * Reading this before onCreate throws UninitializedPropertyAccessException.
   */
  lateinit var viewPagerController: MainActivityViewPagerController

  fun onCreate(binding: MainActivityBinding) {
    // The icons and containers are listed in pager-position order (menu 0, camera 1, collections
    // 2), so index i matches page i.
    viewPagerController = MainActivityViewPagerController(
      activity,
      fragmentManager,
      binding.mainActivityViewPager,
      icons = listOf(
        binding.headerMenuButton,
        binding.headerCameraButton,
        binding.headerCollectionsButton,
      ),
      iconContainers = listOf(
        binding.headerMenuButtonContainer,
        binding.headerCameraButtonContainer,
        binding.headerCollectionsButtonContainer,
      ),
      listener = object : MainActivityViewPagerController.Listener {
        override fun onCameraViewsReady(previewView: PreviewView) {
          // The callback passed here runs once for every photo the camera controller captures.
          collageCameraController.onStartCamera(previewView, object : CollageCameraController.Callback {
            override fun onCaptured(captureButtonId: String?, internalUri: Uri, file: File) {
              // This throws NullPointerException when a capture has no button id. After it,
              // captureButtonId is smart-cast to a non-null String for the writes below.
              captureButtonId!!
              // The collection's internal cover URI and timestamp are written as soon as item
              // creation is requested, without waiting for it. So the cover can point at the local
              // file before either upload finishes, and the external and thumbnail cover fields
              // arrive later, each when its own upload calls back.
              Timber.d("Captured capture button id (collection id): $captureButtonId")

              // upload photo to Firebase Storage and get the external URI
              CollectionItemFS.createNewFirestore(
                collectionId = captureButtonId,
                ymd = DateEtil.getTodayYearMonthDay(),
                internalUri = internalUri,
              ) { newCollectionItem ->
                FirebaseStorageEtil.uploadPhotoWithDownSample(
                  uuid = AuthUtil.uuid,
                  documentIdPrefix = FirebaseStorageConstants.PHOTO_PREFIX,
                  firebaseStorageFolderName = FirebaseStorageConstants.PHOTO_FOLDER,
                  filePath = file.path,
                  qualityOutOf100 = FirebaseStorageConstants.QUALITY_OUT_OF_100_PHOTO,
                  callback = { externalId, externalUri ->
                    newCollectionItem.updateFieldsFirestore(
                      mapOf(
                        CollectionItemFS::externalId.name to externalId,
                        CollectionItemFS::externalUri.name to externalUri.toString(),
                      )
                    )

                    // Whenever a new collection item is added, also update the collection with the cover photo
                    CollectionFS.updateFirestoreWithMap(
                      captureButtonId,
                      mapOf(
                        CollectionFS::coverPhotoExternalId.name to externalId,
                        CollectionFS::coverPhotoExternalUri.name to externalUri.toString(),
                      )
                    )
                  }
                )

                // The same file is uploaded again with the thumbnail prefix, folder and quality.
                // The two uploads are started back to back without waiting, so their callbacks may
                // finish in either order. Each one writes only its own fields, so neither
                // overwrites the other.
                FirebaseStorageEtil.uploadPhotoWithDownSample(
                  uuid = AuthUtil.uuid,
                  documentIdPrefix = FirebaseStorageConstants.THUMBNAIL_PREFIX,
                  firebaseStorageFolderName = FirebaseStorageConstants.THUMBNAIL_FOLDER,
                  filePath = file.path,
                  qualityOutOf100 = FirebaseStorageConstants.QUALITY_OUT_OF_100_THUMBNAIL,
                  callback = { thumbnailId, thumbnailUri ->
                    newCollectionItem.updateFieldsFirestore(
                      mapOf(
                        CollectionItemFS::thumbnailId.name to thumbnailId,
                        CollectionItemFS::thumbnailUri.name to thumbnailUri.toString(),
                      )
                    )

                    // Whenever a new collection item is added, also update the collection with the cover photo
                    CollectionFS.updateFirestoreWithMap(
                      captureButtonId,
                      mapOf(
                        CollectionFS::coverPhotoThumbnailId.name to thumbnailId,
                        CollectionFS::coverPhotoThumbnailUri.name to thumbnailUri.toString(),
                      )
                    )
                  }
                )
              }

              // Whenever a new collection item is added, also update the collection with the cover photo
              CollectionFS.updateFirestoreWithMap(
                captureButtonId,
                mapOf(
                  CollectionFS::coverPhotoInternalUri.name to internalUri.toString(),
                  CollectionFS::coverPhotoUpdatedAtMillis.name to System.currentTimeMillis(),
                )
              )
            }
          })
        }

        // Capture is requested for this collection id, which then comes back as captureButtonId in
        // onCaptured.
        override fun onCaptureButtonPress(collectionId: String) {
          collageCameraController.captureForCollection(collectionId)
        }

        override fun onFocusClick(autoFocusPoint: MeteringPoint) {
          collageCameraController.focusClick(autoFocusPoint)
        }

        override fun onCameraReverseButtonClick() {
          collageCameraController.reverseCamera()
        }
      }
    )
    // Runs only after the assignment above, since the controller needs the listener it was built
    // with.
    viewPagerController.initViewPager()
  }

  fun onRestoreInstance() {
    viewPagerController.onRestoreInstance()
  }

  /**
   * Releases only cameraXControllerEtil; collageCameraController is not called here.
   */
  fun onDestroy() {
    cameraXControllerEtil.onDestroy()
  }

  fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    // The permission result is passed through unchanged to the camera helper.
    cameraXControllerEtil.onRequestPermissionsResult(
      requestCode,
      permissions,
      grantResults,
    )
  }

  /**
   * The Boolean result, and whether the callback gets called, are decided by viewPagerController.
   */
  fun didHandleBackPress(finishActivityCallback: () -> Unit): Boolean {
    return viewPagerController.didHandleBackPress(finishActivityCallback)
  }
}
