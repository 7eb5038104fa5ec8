/*
 * Maps one user collection to a Firestore document under "collection" and wraps all reads and
 * writes of it. Instances come either from the three-argument constructor, which takes a
 * client-generated document id and AuthUtil.uuid, or from Firestore itself through the empty
 * constructor when snapshots are converted back. Writes use set, which replaces the whole
 * document, or update, which changes only the named fields. Reads are one-shot get calls or
 * snapshot listeners that keep firing until their registration is removed. Each callback first
 * hands the task or error to FirebaseEtil and returns early when that call gives true, so the
 * caller's callback is skipped in that case.
 */
package com.alrenex.collage.model

import com.alrenex.collage.util.AuthUtil
import com.alrenex.etils.etil.FirebaseEtil
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import timber.log.Timber

class CollectionFS {
  /**
   * These lateinit fields hold no value until assigned, so reading one on an object converted from
   * a document that lacks the matching key throws instead of returning a default.
   */
  lateinit var id: String
  lateinit var userEmail: String
  lateinit var name: String
  var streakCount: Int = 0
  var totalCount: Int = 0
  var coverPhotoInternalUri: String? = null
  var coverPhotoExternalUri: String? = null
  var coverPhotoExternalId: String? = null
  var coverPhotoThumbnailUri: String? = null
  var coverPhotoThumbnailId: String? = null
  var coverPhotoUpdatedAtMillis: Long = 0L
  /**
   * Stays -1 unless the constructor sets it or a stored document supplies a value; the same holds
   * for darkenedColor.
   */
  var color: Int = -1
  var darkenedColor: Int = -1
  var createdAtMillis: Long = 0L

  /**
   * Firestore's toObject needs a no-argument constructor, so the fetch and query methods depend on
   * this one; it leaves the lateinit fields unset until Firestore fills them.
   */
  constructor()

  constructor(name: String, color: Int, darkenedColor: Int) {
    // document() only makes a random id on the client without a network call, and the id is copied
    // into the object so it is also stored as a field.
    id = getNewReference().id
    userEmail = AuthUtil.uuid
    this.name = name
    this.color = color
    this.darkenedColor = darkenedColor
    // Listing queries order by this value, so collections come back oldest first.
    createdAtMillis = System.currentTimeMillis()
  }

  /**
   * set(this) writes every field from this object's current state, so a field changed in the store
   * since this object was read, such as totalCount, is overwritten with the older local value.
   */
  fun updateFirebase() {
    collectionReference
      .document(id)
      .set(this)
      .addOnCompleteListener { task ->
        if (FirebaseEtil.handleFirestoreErrorTaskVoid(
            task,
            "Failed to update collection with id $id"
          )
        ) {
          return@addOnCompleteListener
        }
        Timber.d("Successfully updated collection with id $id")
      }
  }

  companion object {

    /**
     * Built once when the companion is first used, so Firebase must already be initialized by
     * then.
     */
    private val collectionReference = FirebaseFirestore.getInstance().collection(COLLECTION_COLLECTION)

    /**
     * Exact document field names, used by queries and partial updates; they must match the
     * property names or those writes and filters miss.
     */
    const val COLLECTION_COLLECTION = "collection"

    private fun getNewReference(): DocumentReference {
      return collectionReference.document()
    }

    const val FIELD_ID = "id"
    const val FIELD_NAME = "name"
    const val FIELD_USER_EMAIL = "userEmail"
    const val FIELD_STREAK_COUNT = "streakCount"
    const val FIELD_TOTAL_COUNT = "totalCount"
    const val FIELD_COLOR = "color"
    const val FIELD_DARKENED_COLOR = "darkenedColor"
    const val FIELD_CREATED_AT_MILLIS = "createdAtMillis"
    const val FIELD_COVER_PHOTO_INTERNAL_URI = "coverPhotoInternalUri"
    const val FIELD_COVER_PHOTO_EXTERNAL_URI = "coverPhotoExternalUri"
    const val FIELD_COVER_PHOTO_EXTERNAL_ID = "coverPhotoExternalId"
    const val FIELD_COVER_PHOTO_THUMBNAIL_URI = "coverPhotoThumbnailUri"
    const val FIELD_COVER_PHOTO_THUMBNAIL_ID = "coverPhotoThumbnailId"
    const val FIELD_COVER_PHOTO_UPDATED_AT_MILLIS = "coverPhotoUpdatedAtMillis"

    /**
     * Builds the document locally and writes it with set, so its id is known before the write
     * finishes and two calls with the same name create two separate documents.
     */
    fun createFirestore(collectionName: String, color: Int, darkenedColor: Int) {
      val collection = CollectionFS(collectionName, color, darkenedColor)

      collectionReference.document(collection.id)
        .set(collection)
        .addOnCompleteListener { task ->
          if (FirebaseEtil.handleFirestoreErrorTaskVoid(
              task,
              "Failed to create new collection with name $collectionName"
            )
          ) {
            return@addOnCompleteListener
          }

          Timber.d("Successfully created new collection with name $collectionName")
        }
    }

    /**
     * Fires on every change to the document until the returned registration is removed. A missing
     * or deleted document calls back with null, so callers see its removal.
     */
    fun queryContinuously(collectionId: String, callback: (collection: CollectionFS?) -> Unit): ListenerRegistration {
      return collectionReference
        .document(collectionId)
        .addSnapshotListener { snapshot: DocumentSnapshot?, error: FirebaseFirestoreException? ->
          if (FirebaseEtil.handleFirebaseFirestoreException(
              error,
              "Failed to query continuously for collection id $collectionId"
            )
          ) {
            return@addSnapshotListener
          }

          Timber.d("Successful snapshot update for collection id $collectionId")
          callback(snapshot?.toObject(CollectionFS::class.java))
        }
    }

    /**
     * whereEqualTo plus orderBy on a different field needs a composite Firestore index; without it
     * the listener reports an error and the callback never fires. An empty result still calls back
     * with an empty list. It listens until the returned registration is removed.
     */
    fun queryContinuously(callback: (collections: List<CollectionFS>) -> Unit): ListenerRegistration {
      return collectionReference
        .whereEqualTo(FIELD_USER_EMAIL, AuthUtil.uuid)
        .orderBy(FIELD_CREATED_AT_MILLIS, Query.Direction.ASCENDING)
        .addSnapshotListener { snapshot: QuerySnapshot?, error: FirebaseFirestoreException? ->
          if (FirebaseEtil.handleFirebaseFirestoreException(
              error,
              "Failed to listen continuously for collections, error message: ${error?.message}"
            )
          ) {
            return@addSnapshotListener
          }

          Timber.d("Successful new snapshot from continuous collection query")
          // A null snapshot with no error gives no callback at all, while an empty snapshot still
          // passes an empty list.
          snapshot?.toObjects(CollectionFS::class.java)?.let { collections ->
            callback(collections)
          }
        }
    }

    /**
     * If the document does not exist, toObject gives null and the callback is never called, so
     * callers cannot tell a missing id from a pending read.
     */
    fun fetch(collectionId: String, callback: (collection: CollectionFS) -> Unit) {
      collectionReference
        .document(collectionId)
        .get()
        .addOnCompleteListener { task ->
          if (FirebaseEtil.handleFirestoreErrorDocumentSnapshot(
              task,
              "Failed to get collection with id $collectionId"
            )
          ) {
            return@addOnCompleteListener
          }

          Timber.d("Successfully fetched collection with id $collectionId")
          val collection = task.result.toObject(CollectionFS::class.java) ?: return@addOnCompleteListener
          callback(collection)
        }
    }

    /**
     * Runs the same filter and ordering as the listing listener once, so it also needs that
     * composite index; an empty result still calls back with an empty list.
     */
    fun fetchCollections(uuid: String = AuthUtil.uuid, callback: (collections: List<CollectionFS>) -> Unit) {
      collectionReference
        .whereEqualTo(FIELD_USER_EMAIL, uuid)
        .orderBy(FIELD_CREATED_AT_MILLIS, Query.Direction.ASCENDING)
        .get()
        .addOnCompleteListener { task ->
          if (FirebaseEtil.handleFirestoreErrorQuerySnapshot(
              task,
              "Failed to get collections for uuid $uuid"
            )
          ) {
            return@addOnCompleteListener
          }
          Timber.d("Successfully got collections for uuid $uuid")

          val collections = task.result.toObjects(CollectionFS::class.java)
          callback(collections)
        }
    }

    // Reads the current document, then adds to its stored total count in place
    fun incrementTotalCountFirestore(collectionId: String, incrementAmount: Int) {
      collectionReference
        .document(collectionId)
        .get()
        .addOnCompleteListener { task ->
          if (FirebaseEtil.handleFirestoreErrorDocumentSnapshot(
              task,
              "Failed to get collection with id $collectionId"
            )
          ) {
            return@addOnCompleteListener
          }
          Timber.d("Successfully got collection with id $collectionId")

          // The increment is applied by the store, so increments racing on the same id all count
          // and no other field is written. A missing document yields null here and the increment
          // is dropped silently.
          val collection = task.result.toObject(CollectionFS::class.java) ?: return@addOnCompleteListener
          // FieldValue.increment takes a long, so the amount is widened here; for a stored count
          // of 5 and an amount of 3 the document ends at 8, and a negative amount lowers it.
          updateFirestore(collection.id, FIELD_TOTAL_COUNT, FieldValue.increment(incrementAmount.toLong()))

        }
    }

    /**
     * update fails for a document that does not exist rather than creating it, and only the keys
     * in the map are changed.
     */
    fun updateFirestoreWithMap(collectionId: String, updateMap: Map<String, Any>) {
      collectionReference
        .document(collectionId)
        .update(updateMap)
        .addOnCompleteListener { task ->
          if (FirebaseEtil.handleFirestoreErrorTaskVoid(
              task,
              "Failed to update with map $updateMap"
            )
          ) {
            return@addOnCompleteListener
          }

          Timber.d("Successfully updated collection id $collectionId's with map $updateMap")
        }
    }

    /**
     * Field names should come from the FIELD_ constants; a name that matches no property is still
     * written and is ignored when the document is converted back.
     */
    fun updateFirestore(collectionId: String, field: String, fieldValue: Any) {
      collectionReference
        .document(collectionId)
        .update(field, fieldValue)
        .addOnCompleteListener { task ->
          if (FirebaseEtil.handleFirestoreErrorTaskVoid(
              task,
              "Failed to update $field with $fieldValue"
            )
          ) {
            return@addOnCompleteListener
          }

          Timber.d("Successfully updated collection id $collectionId's field $field with $fieldValue")
        }
    }

    /**
     * Unlike updateFirestoreWithMap, values may be null here, and a null is stored as a null
     * field, which clears nullable properties such as the cover photo URIs when read back.
     */
    fun updateFields(collectionId: String, updateMap: Map<String, Any?>) {
      collectionReference
        .document(collectionId)
        .update(updateMap)
        .addOnCompleteListener { task ->
          if (FirebaseEtil.handleFirestoreErrorTaskVoid(
              task,
              "Failed to update collection id $collectionId with map $updateMap"
            )
          ) {
            return@addOnCompleteListener
          }

          Timber.d("Successfully updated collection id $collectionId with map $updateMap")
        }
    }
  }
}
