/*
 * Feeds the live editor's property models into a RecyclerView. Each row is a
 * ViewLiveEditorItemBinding held by a ViewLiveEditorViewHolder that shares one listener, and it is
 * bound to the model at its position.
 */
package com.alrenex.etils.etil

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.etils.databinding.ViewLiveEditorItemBinding

/** One row per property model of [repo]. */
class ViewLiveEditorRecyclerAdapter(
    private val repo: ViewLiveEditorRepo,
    private val viewHolderListener: ViewLiveEditorViewHolder.Listener,
) : RecyclerView.Adapter<ViewLiveEditorViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewLiveEditorViewHolder {
    return ViewLiveEditorViewHolder(
        ViewLiveEditorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        viewHolderListener
    )
  }

  override fun onBindViewHolder(holder: ViewLiveEditorViewHolder, position: Int) {
    // Reads repo.models on every bind, so the adapter must be notified whenever that list changes.
    holder.bind(repo.models[position])
  }

  override fun getItemCount(): Int = repo.models.size
}
