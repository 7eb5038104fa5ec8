/*
 * Holds the new-collection button row; bind ignores its model and sets a bouncy click listener on
 * the root view that reports each click to the Listener given at construction.
 */
package com.alrenex.collage

import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.CollectionContainerNewItemBinding
import com.alrenex.etils.setBouncyClickListener

class CollectionContainerNewViewHolder(
  private val binding: CollectionContainerNewItemBinding,
  private val listener: Listener
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(model: CollectionContainerNewModel) {
    binding.root.setBouncyClickListener {
      listener.onNewCollectionButtonClick()
    }
  }

  interface Listener {
    fun onNewCollectionButtonClick()
  }
}
