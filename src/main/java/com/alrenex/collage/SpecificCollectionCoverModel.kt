/*
 * Data for a collection's cover row: name, colors and two counts.
 */
package com.alrenex.collage

data class SpecificCollectionCoverModel(
  var collectionId: String,
  var name: String,
  var color: Int,
  var darkenedColor: Int,
  var totalCount: Int,
  var streakCount: Int

): SpecificCollectionBaseModel() {

}
