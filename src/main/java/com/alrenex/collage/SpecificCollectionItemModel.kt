/*
 * Flattens one collection item into the fields an image row needs, plus its day number. Every
 * field is read from collectionItem once, at construction, so later changes to collectionItem do
 * not reach this model.
 */
package com.alrenex.collage

import com.alrenex.collage.model.CollectionFS
import com.alrenex.collage.model.CollectionItemFS

class SpecificCollectionItemModel(
  collection: CollectionFS,
  collectionItem: CollectionItemFS,
  val dayNumber: Int
) : SpecificCollectionBaseModel() {

  var id: String = collectionItem.id
  var collectionId: String = collectionItem.collectionId
  var ymd: String? = collectionItem.ymd
  var internalUri: String? = collectionItem.internalUri
  var externalId: String? = collectionItem.externalId
  var externalUri: String? = collectionItem.externalUri
  var thumbnailId: String? = collectionItem.thumbnailId
  var thumbnailUri: String? = collectionItem.thumbnailUri

}
