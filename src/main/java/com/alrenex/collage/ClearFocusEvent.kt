/*
 * Declares an empty class with no members, so only the type itself carries meaning.
 */
package com.alrenex.collage

class ClearFocusEvent
