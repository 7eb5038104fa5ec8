/*
 * Holds one editable property of a view and snapshots its value when built: an Int for width or
 * height, a Float for alpha.
 */
package com.alrenex.etils.etil

import android.view.View

data class ViewLiveEditorModel(
    val property: LiveEditorProperty,
    val view: View
) {
  /**
   * Declared in the body, so it is left out of equals, hashCode and copy.
   */
  var propertyValue: Any

  init {
    propertyValue = when (property) {
      LiveEditorProperty.WIDTH -> view.width
      LiveEditorProperty.HEIGHT -> view.height
      LiveEditorProperty.ALPHA -> view.alpha
    }
  }

  val propertyName: String
    get() {
      return when (property) {
        LiveEditorProperty.WIDTH -> "width"
        LiveEditorProperty.HEIGHT -> "height"
        LiveEditorProperty.ALPHA -> "alpha"
      }
    }
}
