package com.alrenex.etils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.etils.databinding.GodTodoItemBinding

class GodTodoViewHolder(
    private val binding: GodTodoItemBinding,
    private val listener: Listener
): RecyclerView.ViewHolder(binding.root) {

  private lateinit var internalTodo: InternalTodoFS

  interface Listener {
    fun onTodoChecked(id: String, isChecked: Boolean)
    fun onTodoClick(id: String, anchorView: View, x: Float, y: Float)
  }

  init {
    // The listener also fires when bind() sets isChecked programmatically, so rebinding a recycled
    // row reports its stored value back through onTodoChecked.
    binding.todoCheckbox.setOnCheckedChangeListener { _, isChecked ->
      listener.onTodoChecked(internalTodo.id, isChecked)
    }
    binding.todoText.setCoordinateBouncyClickListener { anchorView, clickLocationX, clickLocationY ->
      listener.onTodoClick(internalTodo.id, binding.todoText, clickLocationX, clickLocationY)
    }
  }

  /**
   * bind() must run before any click or check, since the listeners read the lateinit internalTodo.
   */
  fun bind(internalTodo: InternalTodoFS) {
    this.internalTodo = internalTodo
    binding.todoText.text = internalTodo.todoText
    binding.todoCheckbox.isChecked = internalTodo.isChecked
  }
}
