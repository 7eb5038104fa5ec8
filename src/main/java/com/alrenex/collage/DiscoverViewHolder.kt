/*
 * Fills one inflated discover row from a model: it tints the whole row's background with the model
 * colour and sets the name, social-validation and description texts.
 */
package com.alrenex.collage

import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.DiscoverItemBinding

class DiscoverViewHolder(
  private val binding: DiscoverItemBinding
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(model: DiscoverModel) {
    binding.root.setBackgroundColor(model.color)
    binding.discoverName.text = model.name
    binding.discoverSocialValidation.text = model.socialValidationString
    binding.discoverDescription.text = model.description
  }
}
