package com.alrenex.collage

import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.CollectionStatItemBinding

class CollectionStatViewHolder(private val binding: CollectionStatItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
  /**
   * Populates and binds data for a label and corresponding stat value.
   */
  fun bind(model: CollectionStatModel) {
    // Label and value share one text color so a stat reads as a single unit.
    binding.label.text = model.label
    binding.value.text = model.value
    binding.label.setTextColor(model.textColor)
    binding.value.setTextColor(model.textColor)
  }
}
