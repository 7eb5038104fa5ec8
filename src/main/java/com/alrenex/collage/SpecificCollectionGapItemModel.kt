/*
 * Data for a gap row: a ymd string and its fill color.
 */
package com.alrenex.collage

class SpecificCollectionGapItemModel(
  var ymd: String,
  var collectionColor: Int
) : SpecificCollectionBaseModel() {

}
