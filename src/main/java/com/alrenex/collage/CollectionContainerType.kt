/*
 * Integer view-type ids that the container adapter returns and switches on.
 */
package com.alrenex.collage

enum class CollectionContainerType(val value: Int) {
  EXISTING_COLLECTION(value = 0),
  NEW_COLLECTION(value = 1)
}
