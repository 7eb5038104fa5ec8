/*
 * Shows one collection item in a RecyclerView row: a day label plus an image, and passes taps on
 * to a Listener. Click handlers are attached once in init, while bind can run many times as the
 * row is reused. The handlers read adapterPosition when the tap happens instead of keeping a
 * position from bind. initImage reads model, so it only works after bind has assigned it.
 */
package com.alrenex.collage

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.SpecificCollectionItemItemBinding
import com.alrenex.etils.ImageEtil
import com.alrenex.etils.etil.AnimationEtil
import timber.log.Timber

class SpecificCollectionItemViewHolder(
  val binding: SpecificCollectionItemItemBinding,
  private val listener: Listener,
) : RecyclerView.ViewHolder(binding.root) {

  /**
   * The owner of the rows implements this, and both callbacks get the row's adapterPosition at tap
   * time, which RecyclerView reports as NO_POSITION when the row has no current adapter position.
   */
  interface Listener {
    fun onImageClick(adapterPosition: Int)
    fun onImageLongClick(menuAnchorView: View, adapterPosition: Int)
  }

  private val context: Context = binding.root.context
  /**
   * It is set only in bind, and reading it earlier throws UninitializedPropertyAccessException, so
   * initDayNumber and initImage must run after that assignment.
   */
  lateinit var model: SpecificCollectionItemModel

  fun bind(model: SpecificCollectionItemModel) {
    this.model = model
    initDayNumber()
    initImage()
  }

  init {
    initListeners()
  }

  private fun initDayNumber() {
    // For example, a dayNumber of 3 shows as Day 3.
    binding.collectionItemDayNumber.text = "Day ${model.dayNumber}"
  }

  // Falls back from the internal uri to the thumbnail uri, then to the external uri
  private fun initImage() {
    Timber.d("Trying to load internal uri")
    // Each trailing lambda is the failure callback, so the next uri is tried only after the one
    // before it fails, and if all three fail only a log line is left.
    ImageEtil.loadImage(binding.collectionItemImage, model.internalUri) {
      Timber.d("Failed to load internal uri")
      Timber.d("Trying to load thumbnail uri")
      ImageEtil.loadImage(binding.collectionItemImage, model.thumbnailUri) {
        Timber.d("Failed to load thumbnail uri")
        Timber.d("Trying to load external uri")
        ImageEtil.loadImage(binding.collectionItemImage, model.externalUri) {
          Timber.d("Failed to load external uri")
        }
      }
    }
  }

  private fun initListeners() {
    binding.collectionItemImage.setOnClickListener {
      listener.onImageClick(adapterPosition)
    }
    binding.collectionItemImage.setOnLongClickListener {
      // The image shrinks to 0.95 scale as feedback, and returning true marks the long press as
      // handled, so Android does not also deliver a click.
      AnimationEtil.runTouchFeedbackAnimation(binding.collectionItemImage, 0.95f)
      listener.onImageLongClick(binding.collectionItemImage, adapterPosition)
      true
    }
  }
}
