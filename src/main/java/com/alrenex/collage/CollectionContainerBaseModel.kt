/*
 * Stateless supertype of container rows; the adapter tells rows apart by subclass.
 */
package com.alrenex.collage

abstract class CollectionContainerBaseModel()
