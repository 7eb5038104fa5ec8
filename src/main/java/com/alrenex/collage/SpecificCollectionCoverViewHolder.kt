/*
 * Binds a cover row: background in the collection color, name in black, and a nested vertical list
 * of two stats, total and streak, both tinted with the darkened color. A long press runs a touch
 * feedback animation and passes the row's id, name and colors to the listener.
 */
package com.alrenex.collage

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.SpecificCollectionCoverItemBinding
import com.alrenex.etils.etil.AnimationEtil
import com.alrenex.etils.extensions.string

class SpecificCollectionCoverViewHolder(
  private val binding: SpecificCollectionCoverItemBinding,
  private val listener: Listener
) : RecyclerView.ViewHolder(binding.root) {

  private val context = binding.root.context
  /**
   * Read when the long press happens, so the callback reports whichever cover was bound last.
   */
  private lateinit var model: SpecificCollectionCoverModel

  fun bind(model: SpecificCollectionCoverModel) {
    this.model = model

    binding.collectionCoverContainer.setBackgroundColor(model.color)
    binding.collectionName.setText(model.name)
    binding.collectionName.setTextColor(Color.BLACK)

    // A new layout manager and stats adapter are made on each bind, so a recycled row shows only
    // its current counts.
    binding.collectionStatsRecyclerView.layoutManager = LinearLayoutManager(context)
    binding.collectionStatsRecyclerView.adapter = CollectionStatsRecyclerAdapter(
        listOf(
            CollectionStatModel(context.string(R.string.total_label), model.totalCount.toString(), model.darkenedColor),
            CollectionStatModel(context.string(R.string.streak_label), model.streakCount.toString(), model.darkenedColor),
        )
    )

    bindListeners()


  }

  private fun bindListeners() {
    binding.root.setOnLongClickListener {
      AnimationEtil.runTouchFeedbackAnimation(binding.root, 0.95f)
      listener.onCoverLongClick(binding.root, model.collectionId, model.name, model.color, model.darkenedColor)
      // Returning true marks the long press as handled.
      true
    }
  }

  interface Listener {
    fun onCoverLongClick(anchorView: View, collectionId: String, collectionName: String, color: Int, darkenedColor: Int)
  }
}
