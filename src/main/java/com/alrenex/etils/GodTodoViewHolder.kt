package com.alrenex.etils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.etils.databinding.GodTodoItemBinding

class GodTodoViewHolder(
    private val b: GodTodoItemBinding,
    private val listener: Listener
): RecyclerView.ViewHolder(b.root) {

  private val c: Context = b.root.context
  private lateinit var internalTodo: InternalTodoFS

  interface Listener {
    fun onTodoChecked(id: String, isChecked: Boolean)
    fun onTodoClick(id: String, anchorView: View, x: Float, y: Float)
  }

  init {
    // The listener also fires when bind() sets isChecked programmatically, so rebinding a recycled
    // row reports its stored value back through onTodoChecked.
    b.todoCheckbox.setOnCheckedChangeListener { _, isChecked ->
      listener.onTodoChecked(internalTodo.id, isChecked)
    }
    b.todoText.setCoordinateBouncyClickListener { anchorView, clickLocationX, clickLocationY ->
      listener.onTodoClick(internalTodo.id, b.todoText, clickLocationX, clickLocationY)
    }
  }

  /**
   * bind() must run before any click or check, since the listeners read the lateinit internalTodo.
   */
  fun bind(internalTodo: InternalTodoFS) {
    this.internalTodo = internalTodo
    b.todoText.text = internalTodo.todoText
    b.todoCheckbox.isChecked = internalTodo.isChecked
  }
}
