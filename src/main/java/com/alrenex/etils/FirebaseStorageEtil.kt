/*
 * Names, uploads and deletes photos in Firebase Storage under the path "uuid/folder/documentId",
 * where ids are a prefix plus the current epoch milliseconds. uploadPhoto starts two independent
 * down-sampled uploads of the same file: one to "<folder>_thumbnails" at low JPEG quality and one
 * to "<folder>_photos" at higher quality. Each upload reports its own storage id and download URL,
 * and only when both the upload and the URL request succeed. uploadPhotoWithoutDownsample sends a
 * file uri unchanged and chains the download-URL request onto the upload task. deletePhoto uses
 * the same path scheme and always ends by calling its callback.
 */
package com.alrenex.etils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import com.alrenex.etils.etil.BitmapEtil
import com.alrenex.etils.etil.CrashEtil
import com.alrenex.etils.etil.FirebaseEtil
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

object FirebaseStorageEtil {

  fun generateDocumentId(
      documentPrefix: String
  ): String {
    // Ids are unique only to the millisecond, so two calls with prefix "post" in the same
    // millisecond return the same "post-<millis>" id and would target the same storage object.
    return "${documentPrefix}-${System.currentTimeMillis()}"
  }

  fun generatePhotoUUID(
      uuidPrefix: String
  ): String {
    // Same scheme as generateDocumentId, so the same millisecond-collision rule applies.
    return "${uuidPrefix}-${System.currentTimeMillis()}"
  }

  fun getFirebaseStorageReference(
      uuid: String,
      folderName: String,
      documentId: String
  ): StorageReference {
    // Segments are joined with "/", so uuid "u1", folder "posts_photos" and id "post-5" give
    // "u1/posts_photos/post-5"; a slash inside any argument adds extra path levels.
    return FirebaseStorage.getInstance()
        .getReference("$uuid/$folderName/$documentId")
  }

  /**
   * @param externalUriCallback only happens on successful upload
   */
  fun uploadPhotoWithoutDownsample(
      storageReference: StorageReference,
      internalUri: Uri,
      externalUriCallback: (Uri) -> Unit,
      uploadSizeMbCallback: ((Float) -> Unit)? = null
  ) {
    // putFile streams the content at the uri as is, with no decoding, rotation or re-compression.
    val uploadTask = storageReference.putFile(internalUri)

    uploadTask.addOnSuccessListener { it ->
      it.metadata?.sizeBytes?.let { bytes ->
        val megaBytes = (bytes / 1000f) / 1000f
        Timber.d("Successfully uploaded $megaBytes")
        uploadSizeMbCallback?.invoke(megaBytes)
      }
    }.addOnFailureListener {
      // Failure is only logged; neither callback is invoked.
      CrashEtil.log(String.format("Failed to upload image %s", internalUri))
    }.addOnProgressListener {
      // Progress is a percentage, e.g. 512 of 2048 bytes transferred logs 25.0.
      Timber.d("Image upload progress %s", ((100.0 * it.bytesTransferred) / it.totalByteCount))
    }
    Timber.d("Uploading, will get an external uri as a result")
    // The continuation runs after the upload finishes; rethrowing its exception makes the chained
    // task fail, so no download URL is requested for a failed upload.
    uploadTask.continueWithTask {
      if (!it.isSuccessful) {
        throw it.exception!!
      }
      return@continueWithTask storageReference.getDownloadUrl()
    }.addOnCompleteListener {
      // A failed chain is dropped silently, so externalUriCallback fires at most once and only
      // with a real download URL.
      if (it.isSuccessful) {
        val externalUri = it.result as Uri
        Timber.d("Photo upload path %s", (it.result as Uri).path)
        externalUriCallback(externalUri)
      }
    }
  }

  /**
   * Uploads a down-sampled photo from the path on the user's phone to our online storage
   * @param callback gets called on successful upload
   */
  fun uploadPhotoWithDownSample(
      uuid: String,
      documentIdPrefix: String,
      firebaseStorageFolderName: String,
      filePath: String,
      qualityOutOf100: Int = 30,
      callback: (storagePhotoId: String, uri: Uri) -> Unit
  ) {
    // The id is generated once and handed back in the callback, so the caller can later pass it
    // with the same folder to deletePhoto.
    val firebaseStorageId = generateDocumentId(documentIdPrefix)
    val firebaseStorageReference = getFirebaseStorageReference(
        uuid = uuid,
        folderName = firebaseStorageFolderName,
        documentId = firebaseStorageId
    )

    try {
      val inputExif = ExifInterface(filePath)
      // A missing orientation tag reads as 0, and that value is what BitmapEtil.rotateBitmap
      // receives.
      val orientation = inputExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

      // The file is decoded at full resolution; size is reduced only by JPEG quality, not by
      // scaling.
      val bitmap = BitmapFactory.decodeFile(filePath)

      val baos = ByteArrayOutputStream()

      BitmapEtil.rotateBitmap(bitmap, orientation)
          .compress(Bitmap.CompressFormat.JPEG, qualityOutOf100, baos)

      Timber.d("Uploading photo...")
      // The compressed JPEG is held entirely in memory and uploaded as bytes.
      val uploadTask = firebaseStorageReference.putBytes(baos.toByteArray())

      uploadTask
          .addOnSuccessListener { taskSnapshot ->
            val downloadUrlTask: Task<Uri> = firebaseStorageReference.getDownloadUrl()
            downloadUrlTask
                .addOnSuccessListener { uri ->
                  Timber.d("Successfully uploaded photo with uri: $uri")
                  callback(firebaseStorageId, uri)
                }
                .addOnFailureListener { e ->
                  Timber.e("Failed to upload photo with error message: ${e?.message}")
                }
          }
          .addOnFailureListener { e ->
            Timber.e("Failed to upload photo with error message: ${e?.message}")
          }
    } catch (ioException: IOException) {
      // Only IOExceptions thrown synchronously here, such as from reading EXIF, reach this block;
      // failures of the asynchronous upload are only logged by the listeners above.
      CrashEtil.logAndShowToast("IOException: ${ioException.message}")
    }
  }

  fun uploadPhoto(
      internalUri: String,
      filePath: String? = null,
      uuid: String,
      documentIdPrefix: String,
      folderName: String,
      thumbnailQualityOutOf100: Int = 30,
      externalQualityOutOf100: Int = 70,
      /** String is the firebaseStorageId */
      thumbnailCallback_storageId_thumbnailUri: (String, Uri) -> Unit,
      /** String is the firebaseStorageId */
      externalCallback_storageId_externalUri: (String, Uri) -> Unit
  ) {
    // Used to convert media path uri to file path to get orientation
    val correctFilePath = filePath ?: File(Uri.parse(internalUri).path).path

    // Save down-sampled thumbnail to Firebase
    uploadPhotoWithDownSample(
        uuid,
        documentIdPrefix,
        firebaseStorageFolderName = "${folderName}_thumbnails",
        filePath = correctFilePath,
        qualityOutOf100 = thumbnailQualityOutOf100,
        callback = { thumbnailStorageId, thumbnailUri ->
          Timber.d("Successfully upload thumbnail: $thumbnailStorageId $thumbnailUri")
          thumbnailCallback_storageId_thumbnailUri(thumbnailStorageId, thumbnailUri)
        }
    )

    // Save down-sampled photo to Firebase
    uploadPhotoWithDownSample(
        uuid,
        documentIdPrefix,
        firebaseStorageFolderName = "${folderName}_photos",
        filePath = correctFilePath,
        qualityOutOf100 = externalQualityOutOf100,
        callback = { photoStorageId, photoUri ->
          Timber.d("Successfully upload photo: $photoStorageId $photoUri")
          externalCallback_storageId_externalUri(photoStorageId, photoUri)
        }
    )

  }

  /** Callback is invoked once done; if documentId is null then the photo did not exist to
   * begin with and it returns early */
  fun deletePhoto(uuid: String, storageFolder: String, documentId: String?, callback: (() -> Unit)? = null) {
    // A null id means nothing was stored, so the callback still runs, keeping callers' completion
    // logic uniform.
    if (documentId == null) {
      // documentId was null, abort
      callback?.invoke()
      return
    }

    val storageRef = getFirebaseStorageReference(uuid, storageFolder, documentId)

    // The callback runs exactly once whether deletion succeeds or fails, so callers cannot tell
    // the outcomes apart through it.
    storageRef.delete().addOnCompleteListener { task ->
      val errored = FirebaseEtil.handleFirestoreErrorTaskVoid(task, "Failed to delete $documentId")
      if (errored) {
        callback?.invoke()
        return@addOnCompleteListener
      }
      Timber.d("Successfully deleted $documentId from firebase storage")
      callback?.invoke()
    }
  }



}
