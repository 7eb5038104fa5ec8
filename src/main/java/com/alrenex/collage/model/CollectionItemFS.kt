/*
 * Stores one photo entry of a user's collection as a document in the collection_item collection of
 * Firestore, and wraps the reads and writes done on it. A new item takes its document id from a
 * locally generated reference before anything is written, so createNewFirestore can hand the
 * object back at once while the write runs in the background. Queries filter by the current user
 * and a collection id and return items newest first. Deletion removes the thumbnail and the full
 * photo from storage before the document, and each successful create or delete moves the parent
 * collection's total count by one.
 */
package com.alrenex.collage.model

import android.net.Uri
import com.alrenex.collage.FirebaseStorageConstants
import com.alrenex.collage.util.AuthUtil
import com.alrenex.etils.FirebaseStorageEtil
import com.alrenex.etils.etil.FirebaseEtil
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * The empty primary constructor lets Firestore's toObjects build instances and fill the properties
 * by name; the lateinit fields stay unset until then and throw if read earlier.
 */
class CollectionItemFS() {
  lateinit var id: String
  lateinit var collectionId: String
  lateinit var userEmail: String

  // Date as year-month-day
  var ymd: String? = null
  /**
   * Epoch milliseconds at creation; both queries sort on it and getDaysFrom measures from it.
   */
  var createdAtMillis: Long = 0

  var internalUri: String? = null
  var externalId: String? = null // Full photo file name in Google Storage
  var externalUri: String? = null
  var thumbnailId: String? = null // Thumbnail photo file name in Google Storage
  var thumbnailUri: String? = null

  /**
   * The id comes from a fresh auto-id reference, which needs no network call, and the field named
   * userEmail is filled with AuthUtil.uuid, the same value the queries match on.
   */
  constructor(collectionId: String, ymd: String, internalUri: Uri) : this() {
    id = newReference.id
    this.collectionId = collectionId
    userEmail = AuthUtil.uuid
    createdAtMillis = System.currentTimeMillis()
    this.ymd = ymd
    this.internalUri = internalUri.toString()
  }

  /**
   * A partial update of only the given keys; the outcome is only logged, so callers learn nothing
   * of failure.
   */
  fun updateFieldsFirestore(updateMap: Map<String, Any?>) {
    collectionReference.document(id).update(updateMap)
        .addOnCompleteListener { task ->
          if (FirebaseEtil.handleFirestoreErrorTaskVoid(
                  task,
                  "Failed to update fields: $updateMap for id $id collectionId: $collectionId")) {
            return@addOnCompleteListener
          }
          Timber.d(
              "Successfully updated fields: $updateMap for id $id collectionId: $collectionId")
        }
  }

  /**
   * set replaces the whole document with every property of this object, null ones included, so
   * fields written by someone else are lost.
   */
  fun updateFirebase() {
    collectionReference.document(id).set(this)
        .addOnCompleteListener { task ->
          if (FirebaseEtil.handleFirestoreErrorTaskVoid(
                  task, "Failed to update firestore for id: $id collection id: $collectionId")) {
            return@addOnCompleteListener
          }
          Timber.d("Successfully updated firestore for id: $id collection id: $collectionId")
        }
  }

  /**
   * toDays truncates toward zero, e.g. a difference of 90,000,000 ms (25 hours) gives 1, and
   * -129,600,000 ms (-1.5 days) gives -1.
   */
  fun getDaysFrom(collectionCreatedAtMillis: Long): Int {
    val millisDiff = createdAtMillis - collectionCreatedAtMillis
    return TimeUnit.MILLISECONDS.toDays(millisDiff).toInt()
  }

  companion object {
    const val COLLECTION_ITEM_COLLECTION = "collection_item"

    const val FIELD_ID = "id"
    const val FIELD_COLLECTION_ID = "collectionId"
    const val FIELD_USER_EMAIL = "userEmail"
    const val FIELD_YMD = "ymd"
    const val FIELD_CREATED_AT_MILLIS = "createdAtMillis"
    const val FIELD_INTERNAL_URI = "internalUri"
    const val FIELD_EXTERNAL_ID = "externalId"
    const val FIELD_EXTERNAL_URI = "externalUri"
    const val FIELD_THUMBNAIL_ID = "thumbnailId"
    const val FIELD_THUMBNAIL_URI = "thumbnailUri"

    private val collectionReference: CollectionReference = FirebaseFirestore.getInstance()
        .collection(COLLECTION_ITEM_COLLECTION)

    /**
     * Each read of this getter yields a new reference with a new random id.
     */
    private val newReference: DocumentReference get() = collectionReference.document()

    /**
     * When the query fails, the callback is never called.
     */
    fun fetchOnce(collectionId: String, uuid: String = AuthUtil.uuid, callback: (List<CollectionItemFS>) -> Unit) {
      collectionReference
          .whereEqualTo(FIELD_USER_EMAIL, uuid)
          .whereEqualTo(FIELD_COLLECTION_ID, collectionId)
          .orderBy(FIELD_CREATED_AT_MILLIS, Query.Direction.DESCENDING)
          .get()
          .addOnCompleteListener { task ->
            if (FirebaseEtil.handleFirestoreErrorQuerySnapshot(
                    task,
                    "Failed to fetch collection items for collection id $collectionId")) {
              return@addOnCompleteListener
            }
            Timber.d("Successfully fetched collection items for collection id $collectionId")
            val collectionItems: List<CollectionItemFS> =
                task.result.toObjects(CollectionItemFS::class.java)
            callback(collectionItems)
          }
    }

    /**
     * The listener stays live and calls back with the full sorted list on every change until the
     * caller removes the returned registration.
     */
    fun fetchContinuously(collectionId: String, callback: (List<CollectionItemFS>) -> Unit): ListenerRegistration {
      return collectionReference
          .whereEqualTo(FIELD_USER_EMAIL, AuthUtil.uuid)
          .whereEqualTo(FIELD_COLLECTION_ID, collectionId)
          .orderBy(FIELD_CREATED_AT_MILLIS, Query.Direction.DESCENDING)
          .addSnapshotListener { snapshot, e ->
            if (FirebaseEtil.handleFirebaseFirestoreException(
                    e,
                    "Failed to query continuously for collection items for collection id $collectionId ${e?.message}")) {
              return@addSnapshotListener
            }
            Timber.d("Successful snapshot update for collection id $collectionId")
            // A null snapshot with no error is skipped rather than reported as an empty list.
            if (snapshot != null) {
              val collectionItems: List<CollectionItemFS> =
                  snapshot.toObjects(CollectionItemFS::class.java)
              callback(collectionItems)
            }
          }
    }

    /**
     * The returned item already has its final id, but it may not be stored yet; the callback fires
     * only after the write succeeds.
     */
    fun createNewFirestore(collectionId: String, ymd: String, internalUri: Uri, callback: (CollectionItemFS) -> Unit): CollectionItemFS {
      val collectionItem = CollectionItemFS(collectionId, ymd, internalUri)

      collectionReference.document(collectionItem.id)
          .set(collectionItem)
          .addOnCompleteListener { task ->
            if (FirebaseEtil.handleFirestoreErrorTaskVoid(
                    task,
                    "Failed to set new collection item with id ${collectionItem.id} and collection id $collectionId")) {
              return@addOnCompleteListener
            }
            Timber.d("Successfully set new collection item ${collectionItem.id} with collection id $collectionId")
            // Increment total count for the collection once the item is stored
            CollectionFS.incrementTotalCountFirestore(collectionId, 1)
            callback(collectionItem)
          }
      return collectionItem
    }

    fun deleteFirestore(
      collectionId: String,
      collectionItemId: String,
      thumbnailId: String?,
      externalId: String?
    ) {
      // The nested callbacks fix the order thumbnail, full photo, then document, and by the log
      // text each step proceeds whether or not the previous deletion worked.
      FirebaseStorageEtil.deletePhoto(AuthUtil.uuid, FirebaseStorageConstants.THUMBNAIL_FOLDER, thumbnailId) {
        Timber.d("Deleted photo with thumbnail id $thumbnailId (could have faied to delete)")

        FirebaseStorageEtil.deletePhoto(AuthUtil.uuid, FirebaseStorageConstants.PHOTO_FOLDER, externalId) {
          Timber.d("Deleted photo with external id $externalId (could have faied to delete)")

          collectionReference.document(collectionItemId)
              .delete()
              .addOnCompleteListener { task ->
                if (FirebaseEtil.handleFirestoreErrorTaskVoid(
                        task, "Failed to delete collection item id $collectionItemId")) {
                  return@addOnCompleteListener
                }
                Timber.d("Successfully deleted collection item id $collectionItemId")
                // The decrement happens only when the document delete succeeds.
                CollectionFS.incrementTotalCountFirestore(collectionId, -1)
              }
        }
      }

    }


  }

}
