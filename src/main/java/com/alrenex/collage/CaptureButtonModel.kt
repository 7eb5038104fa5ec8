/*
 * Holds a mutable copy of one collection's display fields for a capture button. updateFields
 * copies those fields from a CollectionFS, and isOutdated reports whether any of them differ. A
 * caller can therefore test a model and then refresh it in place.
 */
package com.alrenex.collage

import com.alrenex.collage.model.CollectionFS

data class CaptureButtonModel(
    var collectionId: String,
    var collectionColor: Int,
    var darkenedColor: Int,
    var collectionName: String,
    var coverPhotoInternalUri: String?,
    var coverPhotoThumbnailUri: String?,
    var coverPhotoExternalUri: String?,
    var coverPhotoUpdatedAtMillis: Long
) {
  fun updateFields(collection: CollectionFS) {
    collectionId = collection.id
    collectionColor = collection.color
    darkenedColor = collection.darkenedColor
    collectionName = collection.name
    coverPhotoInternalUri = collection.coverPhotoInternalUri
    coverPhotoThumbnailUri = collection.coverPhotoThumbnailUri
    coverPhotoExternalUri = collection.coverPhotoExternalUri
    coverPhotoUpdatedAtMillis = collection.coverPhotoUpdatedAtMillis
  }

  /**
   * Checks the same eight fields that updateFields writes, and uses null-safe equals on the
   * nullable uris. Right after updateFields(c), it returns false for that same, unchanged c.
   */
  fun isOutdated(collection: CollectionFS): Boolean {
    return collectionId != collection.id ||
        collectionColor != collection.color ||
        darkenedColor != collection.darkenedColor ||
        collectionName != collection.name ||
        coverPhotoInternalUri != collection.coverPhotoInternalUri ||
        coverPhotoThumbnailUri != collection.coverPhotoThumbnailUri ||
        coverPhotoExternalUri != collection.coverPhotoExternalUri ||
        coverPhotoUpdatedAtMillis != collection.coverPhotoUpdatedAtMillis
  }
}
