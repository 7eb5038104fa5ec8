package com.alrenex.collage

/**
 * Model object for a collection stat view item.
 *
 * @param label The text label for the stat.
 * @param value The corresponding value for the related label.
 * @param textColor The color for the label and value text.
 */
data class CollectionStatModel(var label: String, var value: String, var textColor: Int)
