/*
 * Declares an empty abstract class with no members, usable only as a supertype.
 */
package com.alrenex.collage

abstract class SpecificCollectionBaseModel
