package com.alrenex.etils.etil

/** How ViewLiveEditorDialogEtil.attachView opens the editor from the attached view. */
enum class AttachMethod {
  CLICK,
  LONG_PRESS,
}
