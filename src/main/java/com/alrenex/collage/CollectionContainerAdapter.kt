/*
 * Feeds a RecyclerView a mixed list of existing-collection rows and new-collection button rows.
 * getItemViewType maps each model's class to a CollectionContainerType value, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder casts holder and model back by that value.
 * Clicks from every holder are relayed to the one Listener passed in.
 */
package com.alrenex.collage

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.CollectionContainerExistingItemBinding
import com.alrenex.collage.databinding.CollectionContainerNewItemBinding
import com.alrenex.etils.etil.CrashEtil
import com.alrenex.etils.etil.getLayoutInflater

class CollectionContainerAdapter(
  private val listener: Listener,
  private val parentRecyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Public and mutable: callers edit it directly and must call a notify method themselves, since
   * nothing here observes changes. Position n in this list is adapter position n.
   */
  val models: MutableList<CollectionContainerBaseModel> = mutableListOf()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      CollectionContainerType.EXISTING_COLLECTION.value -> {
        val binding = CollectionContainerExistingItemBinding.inflate(
          parent.getLayoutInflater(), parent, false)
        // Each existing-collection holder gets its own anonymous listener that only relays to the
        // adapter's listener, along with parentRecyclerView.
        CollectionContainerExistingViewHolder(binding, parentRecyclerView, object : CollectionContainerExistingViewHolder.Listener {
          override fun onImageClick(thumbnailUri: String?, externalUri: String) {
            listener.onImageClick(thumbnailUri, externalUri)
          }

          override fun onImageLongClick(
            menuAnchorView: View,
            collectionId: String,
            collectionItemId: String,
            thumbnailId: String?,
            externalId: String?,
            externalUri: String
          ) {
            listener.onImageLongClick(menuAnchorView, collectionId, collectionItemId, thumbnailId, externalId, externalUri)
          }

          override fun onCoverLongClick(anchorView: View, collectionId: String, collectionName: String, color: Int, darkenedColor: Int) {
            listener.onCoverLongClick(anchorView, collectionId, collectionName, color, darkenedColor)
          }
        })
      }

      CollectionContainerType.NEW_COLLECTION.value -> {
        val binding = CollectionContainerNewItemBinding.inflate(
          parent.getLayoutInflater(), parent, false)
        CollectionContainerNewViewHolder(binding, object : CollectionContainerNewViewHolder.Listener {
          override fun onNewCollectionButtonClick() {
            listener.onNewCollectionButtonClick()
          }
        })
      }

      else -> {
        // Unknown view types are reported and then rendered as a new-collection row instead of
        // throwing.
        CrashEtil.logAndShowToast("Unrecognized view type $viewType")
        val binding = CollectionContainerNewItemBinding.inflate(
          parent.getLayoutInflater(), parent, false)
        CollectionContainerNewViewHolder(binding, object : CollectionContainerNewViewHolder.Listener {
          override fun onNewCollectionButtonClick() {
            listener.onNewCollectionButtonClick()
          }
        })
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Both casts rely on onCreateViewHolder having built the holder for the same type value that
    // getItemViewType returns for this position.
    when (getItemViewType(position)) {
      CollectionContainerType.EXISTING_COLLECTION.value -> (holder as CollectionContainerExistingViewHolder).bind(models[position] as CollectionContainerExistingModel)
      CollectionContainerType.NEW_COLLECTION.value -> (holder as CollectionContainerNewViewHolder).bind(models[position] as CollectionContainerNewModel)
    }
  }

  /**
   * Stops an existing-collection holder's live items query when its view is recycled, so a reused
   * holder stops receiving updates for the collection it showed before; new-collection holders
   * have nothing to release.
   */
  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    (holder as? CollectionContainerExistingViewHolder)?.unbind()
  }

  override fun getItemCount(): Int {
    return models.size
  }

  override fun getItemViewType(position: Int): Int {
    val model = models[position]
    // Dispatch is by runtime class; any other subclass is reported and treated as a new-collection
    // row.
    return when (model) {
      is CollectionContainerExistingModel -> CollectionContainerType.EXISTING_COLLECTION.value
      is CollectionContainerNewModel -> CollectionContainerType.NEW_COLLECTION.value

      else -> {
        CrashEtil.logAndShowToast("Unrecognized model type: $model")
        CollectionContainerType.NEW_COLLECTION.value
      }
    }
  }

  interface Listener {
    fun onNewCollectionButtonClick()
    fun onImageClick(thumbnailUri: String?, externalUri: String)
    fun onImageLongClick(menuAnchorView: View, collectionId: String, collectionItemId: String, thumbnailId: String?, externalId: String?, externalUri: String)
    fun onCoverLongClick(anchorView: View, collectionId: String, collectionName: String, color: Int, darkenedColor: Int)
  }
}
