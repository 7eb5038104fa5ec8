/*
 * Holds the colour and three texts shown on one discover row.
 */
package com.alrenex.collage

data class DiscoverModel(
  val color: Int,
  val name: String,
  val description: String,
  val socialValidationString: String
)
