package com.alrenex.etils.etil

/** The view properties ViewLiveEditorDialogEtil edits. */
enum class LiveEditorProperty {
  WIDTH,
  HEIGHT,
  ALPHA,
}
