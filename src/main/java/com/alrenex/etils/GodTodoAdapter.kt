package com.alrenex.etils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.etils.databinding.GodTodoItemBinding

/** Rows of [todos]; the list is read at bind time, so the owner refills it and notifies. */
class GodTodoAdapter(
    private val todos: List<InternalTodoFS>,
    private val listener: GodTodoViewHolder.Listener,
) : RecyclerView.Adapter<GodTodoViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GodTodoViewHolder {
    // attachToParent is false because RecyclerView adds the row itself.
    return GodTodoViewHolder(GodTodoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)
  }

  override fun onBindViewHolder(holder: GodTodoViewHolder, position: Int) {
    holder.bind(todos[position])
  }

  override fun getItemCount(): Int = todos.size
}
