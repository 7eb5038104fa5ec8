/*
 * Stateless row model marking the slot for the new-collection button.
 */
package com.alrenex.collage

class CollectionContainerNewModel() : CollectionContainerBaseModel()
