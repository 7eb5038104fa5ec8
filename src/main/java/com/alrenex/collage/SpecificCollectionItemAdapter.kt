/*
 * Shows one collection as a single RecyclerView list that mixes three row kinds: cover, image item
 * and gap. The row kind comes from the runtime class of each entry in models. View holders are
 * built per kind, and binding casts the holder and the entry to the matching pair. Clicks from the
 * holders go to one outer Listener. Item clicks carry only a position, and this adapter turns that
 * position into model fields.
 */
package com.alrenex.collage

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.SpecificCollectionCoverItemBinding
import com.alrenex.collage.databinding.SpecificCollectionGapItemBinding
import com.alrenex.collage.databinding.SpecificCollectionItemItemBinding
import com.alrenex.etils.etil.CrashEtil
import com.alrenex.etils.etil.layoutInflater

class SpecificCollectionItemAdapter(
  private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  interface Listener {
    fun onCoverLongClick(anchorView: View, collectionId: String, collectionName: String, color: Int, darkenedColor: Int)
    fun onImageClick(thumbnailUri: String?, externalUri: String)
    fun onImageLongClick(menuAnchorView: View, collectionId: String, collectionItemId: String, thumbnailId: String?, externalId: String?, externalUri: String)
  }

  /**
   * Backing list read by the count, type and bind methods. This class never notifies RecyclerView
   * itself, so code that edits the list must call the adapter's notify methods afterward.
   */
  val models: MutableList<SpecificCollectionBaseModel> = mutableListOf()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      CollectionItemType.COLLECTION_COVER.value -> {
        getCoverViewHolder(parent)
      }
      CollectionItemType.COLLECTION_ITEM.value -> {
        getCollectionItemViewHolder(parent)
      }
      CollectionItemType.GAP_ITEM.value -> {
        getGapItemViewHolder(parent)
      }
      else -> {
        CrashEtil.logAndShowToast("Unknown view type ${viewType}")
        getCoverViewHolder(parent)
      }
    }
  }

  private fun getCoverViewHolder(parent: ViewGroup): SpecificCollectionCoverViewHolder {
    val binding = SpecificCollectionCoverItemBinding.inflate(parent.layoutInflater, parent, false)
    // Adapts the cover holder's listener to the adapter's listener and forwards the long press
    // unchanged.
    val listener = object : SpecificCollectionCoverViewHolder.Listener {
      override fun onCoverLongClick(anchorView: View, collectionId: String, collectionName: String, color: Int, darkenedColor: Int) {
        this@SpecificCollectionItemAdapter.listener.onCoverLongClick(anchorView, collectionId, collectionName, color, darkenedColor)
      }
    }
    return SpecificCollectionCoverViewHolder(binding, listener)
  }

  private fun getCollectionItemViewHolder(parent: ViewGroup): SpecificCollectionItemViewHolder {
    val binding = SpecificCollectionItemItemBinding.inflate(parent.layoutInflater, parent, false)
    // Item holders report only a position. The model is looked up in models when the click
    // happens, so clicks follow the current list contents.
    val listener = object : SpecificCollectionItemViewHolder.Listener {
      override fun onImageClick(adapterPosition: Int) {
        // A non-item row at this position, or no position (a row being removed or not yet laid out
        // after a change), yields null and the click is dropped without a callback.
        val model = models.getOrNull(adapterPosition) as? SpecificCollectionItemModel
        model?.let { itemModel ->
          itemModel.externalUri?.let { externalUri ->
            this@SpecificCollectionItemAdapter.listener.onImageClick(itemModel.thumbnailUri, externalUri)
          } ?: run {
            // A null externalUri ends with a logged toast and no call to the outer listener.
            CrashEtil.logAndShowToast("external uri shouldn't be null, if it is, then make sure it's not a bug otherwise get rid of this toast message or handle more gracefully")
          }
        }
      }

      // Uses the same lookup as a plain click. The long press also passes the anchor view and the
      // ids needed for a menu.
      override fun onImageLongClick(menuAnchorView: View, adapterPosition: Int) {
        val model = models.getOrNull(adapterPosition) as? SpecificCollectionItemModel
        model?.let { itemModel ->
          itemModel.externalUri?.let {
            this@SpecificCollectionItemAdapter.listener.onImageLongClick(menuAnchorView, itemModel.collectionId, itemModel.id, itemModel.thumbnailId, itemModel.externalId, it)
          } ?: run {
            CrashEtil.logAndShowToast("external uri shouldn't be null, if it is, then make sure it's not a bug otherwise get rid of this toast message or handle more gracefully")
          }
        }
      }
    }
    return SpecificCollectionItemViewHolder(binding, listener)
  }

  private fun getGapItemViewHolder(parent: ViewGroup): SpecificCollectionGapItemViewHolder {
    val binding = SpecificCollectionGapItemBinding.inflate(parent.layoutInflater, parent, false)
    return SpecificCollectionGapItemViewHolder(binding)
  }

  /**
   * Each branch casts both the holder and the entry. This relies on the holder having been created
   * for the type that getItemViewType now returns for this position.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val viewType = getItemViewType(position)
    if (viewType == CollectionItemType.COLLECTION_COVER.value) {
      (holder as SpecificCollectionCoverViewHolder).bind(models[position] as SpecificCollectionCoverModel)

    } else if (viewType == CollectionItemType.COLLECTION_ITEM.value) {
      (holder as SpecificCollectionItemViewHolder).bind(models[position] as SpecificCollectionItemModel)

    } else if (viewType == CollectionItemType.GAP_ITEM.value) {
      (holder as SpecificCollectionGapItemViewHolder).bind(models[position] as SpecificCollectionGapItemModel)
    }
  }

  override fun getItemCount(): Int {
    return models.size
  }

  /**
   * Maps each entry's class to a type. For example, models [cover, item, gap, item] gives
   * COLLECTION_COVER, COLLECTION_ITEM, GAP_ITEM and COLLECTION_ITEM for positions 0 to 3. Any
   * other subclass is reported as COLLECTION_ITEM.
   */
  override fun getItemViewType(position: Int): Int {
    return when (models[position]) {
      is SpecificCollectionCoverModel -> CollectionItemType.COLLECTION_COVER.value
      is SpecificCollectionItemModel -> CollectionItemType.COLLECTION_ITEM.value
      is SpecificCollectionGapItemModel -> CollectionItemType.GAP_ITEM.value
      else -> CollectionItemType.COLLECTION_ITEM.value
    }
  }

}
