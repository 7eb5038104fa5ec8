/*
 * Builds one model per property from the attached view and serves their values, positions and
 * updates to the dialog. Since models are snapshots, a repo only sees values read when it was
 * built or set through updateValue.
 */
package com.alrenex.etils.etil

import android.view.View

class ViewLiveEditorRepo(private val attachedView: View) {

  /**
   * Rebuilt on each access from the map's values, which keep insertion order, so WIDTH, HEIGHT and
   * ALPHA sit at 0, 1 and 2.
   */
  val models: List<ViewLiveEditorModel>
    get() = modelsMap.values.toList()
  private val modelsMap = mutableMapOf<LiveEditorProperty, ViewLiveEditorModel>(
      Pair(
          LiveEditorProperty.WIDTH,
          ViewLiveEditorModel(
              LiveEditorProperty.WIDTH,
              attachedView
          )
      ),
      Pair(
          LiveEditorProperty.HEIGHT,
          ViewLiveEditorModel(
              LiveEditorProperty.HEIGHT,
              attachedView
          )
      ),
      Pair(
          LiveEditorProperty.ALPHA,
          ViewLiveEditorModel(
              LiveEditorProperty.ALPHA,
              attachedView
          )
      )
  )

  fun getValue(property: LiveEditorProperty): String {
    return getModel(property).propertyValue.toString()
  }

  fun updateValue(property: LiveEditorProperty, newValue: Any) {
    getModel(property).propertyValue = newValue
  }

  /**
   * Returns -1 when no model matches.
   */
  fun getPosition(property: LiveEditorProperty): Int {
    models.forEachIndexed { index, model ->
      if (model.property == property) {
        return index
      }
    }
    return -1
  }

  private fun getModel(property: LiveEditorProperty): ViewLiveEditorModel {
    // On a missing key it logs, shows a toast and returns a new WIDTH model that is not stored, so
    // an update to it is lost.
    return modelsMap[property] ?: run {
      CrashEtil.logAndShowToast("Woops couldn't find model for property: $property")
      ViewLiveEditorModel(LiveEditorProperty.WIDTH, attachedView)
    }
  }
}
