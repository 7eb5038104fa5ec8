/*
 * Copies a CollectionFS's id, name, colors and counts into mutable fields at construction; later
 * changes, such as a recomputed streakCount, alter only these copies.
 */
package com.alrenex.collage

import androidx.annotation.ColorInt
import com.alrenex.collage.model.CollectionFS

class CollectionContainerExistingModel(
  val collection: CollectionFS,
) : CollectionContainerBaseModel() {
  var collectionId: String = collection.id
  var name: String = collection.name
  @ColorInt
  var collectionColor: Int = collection.color
  @ColorInt
  var darkenedColor: Int = collection.darkenedColor
  var totalCount = collection.totalCount
  var streakCount = collection.streakCount
}
