/*
 * Shows a list of CollectionStatModel items in a RecyclerView, one row per model.
 * onCreateViewHolder inflates a row and wraps it in a CollectionStatViewHolder, and
 * onBindViewHolder passes the model at that position to the holder's bind.
 */
package com.alrenex.collage

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.CollectionStatItemBinding
import com.alrenex.etils.etil.layoutInflater

class CollectionStatsRecyclerAdapter(
    private val models: List<CollectionStatModel>) :
    RecyclerView.Adapter<CollectionStatViewHolder>() {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionStatViewHolder {
    val itemBinding =
        CollectionStatItemBinding.inflate(parent.layoutInflater, parent, false)
    return CollectionStatViewHolder(itemBinding)
  }

  override fun onBindViewHolder(holder: CollectionStatViewHolder, position: Int) {
    holder.bind(models[position])
  }

  override fun getItemCount() = models.size
}
