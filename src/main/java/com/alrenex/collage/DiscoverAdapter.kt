/*
 * Feeds a fixed list of DiscoverModel items into a RecyclerView. Each row inflates a
 * DiscoverItemBinding without attaching it to the parent, and onBindViewHolder fills that row from
 * the model at its position.
 */
package com.alrenex.collage

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.DiscoverItemBinding
import com.alrenex.etils.etil.layoutInflater

class DiscoverAdapter(
  private val models: List<DiscoverModel>
) : RecyclerView.Adapter<DiscoverViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverViewHolder {
    val binding = DiscoverItemBinding.inflate(
      parent.layoutInflater,
      parent,
      false
    )
    return DiscoverViewHolder(binding)
  }

  override fun onBindViewHolder(holder: DiscoverViewHolder, position: Int) {
    holder.bind(models[position])
  }

  override fun getItemCount(): Int {
    return models.size
  }
}
