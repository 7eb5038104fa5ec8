/*
 * Distinct integer ids for cover, item and gap rows, numbered from zero.
 */
package com.alrenex.collage

enum class CollectionItemType(val value: Int) {
  COLLECTION_COVER(value = 0),
  COLLECTION_ITEM(value = 1),
  GAP_ITEM(value = 2),
}
