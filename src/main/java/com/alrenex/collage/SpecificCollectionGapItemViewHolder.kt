/*
 * Renders a gap row as a strip painted in the collection's color, with its width taken from a
 * dimension resource. That width is set once when the holder is created and again on every bind.
 */
package com.alrenex.collage

import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.SpecificCollectionGapItemBinding
import com.alrenex.etils.etil.setLayoutWidth
import com.alrenex.etils.extensions.dimen

class SpecificCollectionGapItemViewHolder(
  private val binding: SpecificCollectionGapItemBinding
) : RecyclerView.ViewHolder(binding.root) {

  private val context = binding.root.context

  init {
    binding.root.setLayoutWidth(context.dimen(R.dimen.collection_item_gap_width))
  }

  fun bind(model: SpecificCollectionGapItemModel) {
    binding.root.setLayoutWidth(context.dimen(R.dimen.collection_item_gap_width)) // width is applied again on every bind
    binding.root.setBackgroundColor(model.collectionColor)
  }

}
