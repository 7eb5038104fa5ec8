package com.alrenex.etils

/** How a trigger view opens GodTodoPresenter's dialog: a click or a long press. */
enum class TriggerViewMethod {
  CLICK,
  HOLD,
}
