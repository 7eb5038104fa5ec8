package com.alrenex.etils

import android.view.View

import androidx.fragment.app.FragmentManager

import com.alrenex.etils.etil.CrashEtil
import com.google.firebase.firestore.FirebaseFirestore

import timber.log.Timber

class GodTodoPresenter(
  private val fragmentManager: FragmentManager,
  private val firestore: FirebaseFirestore,
) {

  private var anchorView: View? = null

  fun bindTriggerView(
    anchorView: View,
    triggerViewMethod: TriggerViewMethod,
  ) {
    this.anchorView = anchorView
    // Any other trigger value leaves the view with no handler.
    when (triggerViewMethod) {
      TriggerViewMethod.CLICK -> anchorView.setBouncyClickListener { openTodoDialog() }
      TriggerViewMethod.HOLD -> anchorView.setOnLongClickListener {
        openTodoDialog()
        // Returning true consumes the long press, so it does not also fire a click.
        return@setOnLongClickListener true
      }
      else -> {}
    }
  }

  private fun openTodoDialog() {
    // A new dialog is built for each opening, with no anchor, so the base-class defaults of null
    // and zero offsets apply.
    GodTodoDialog(
      listener = listener,
    ).show(fragmentManager, "GodTodoPresenter")
  }

  val listener = object : Listener {
    override fun onCreateButtonClick(todoText: String) {
      saveNewTodo(todoText)
    }
  }

  private fun saveNewTodo(todoText: String) {
    // document() with no path creates a reference with a generated id before any write. This lets
    // the id be stored inside the document itself.
    val documentReference = firestore
      .collection("internal_todos")
      .document()
    val id = documentReference.id
    documentReference
      .set(
        InternalTodoFS(id, /* authorUid= */ "todo-owner@mail.example", todoText),
      )
      .addOnCompleteListener {
        // The outcome is only logged or shown as a toast; the open dialog's listener shows the new
        // todo.
        if (it.isSuccessful) {
          Timber.d("Successfully saved key ")
        } else {
          CrashEtil.logAndShowToast("Failed to save key:")
        }
      }
  }

  /**
   * Implemented by the listener above. The dialog calls it with the raw text from the field.
   */
  interface Listener {
    fun onCreateButtonClick(todoText: String)
  }

}
