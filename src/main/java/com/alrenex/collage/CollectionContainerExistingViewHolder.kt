package com.alrenex.collage

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.CollectionContainerExistingItemBinding
import com.alrenex.collage.model.CollectionItemFS
import com.alrenex.etils.LinearLayoutManagerEtil
import com.alrenex.etils.addDays
import com.alrenex.etils.etil.DateEtil
import com.alrenex.etils.etil.getDpToPx
import com.alrenex.etils.numDaysTo
import com.google.firebase.firestore.ListenerRegistration
import timber.log.Timber

/**
 * Shows one collection as a horizontal strip: a cover, then its items with empty days filled in.
 */
class CollectionContainerExistingViewHolder(
  private val binding: CollectionContainerExistingItemBinding,
  parentRecyclerView: RecyclerView,
  listener: Listener
) : RecyclerView.ViewHolder(binding.root) {

  private val context = binding.root.context

  private val adapter: SpecificCollectionItemAdapter
  private var itemsRegistration: ListenerRegistration? = null

  init {
    adapter = SpecificCollectionItemAdapter(object : SpecificCollectionItemAdapter.Listener {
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

  fun bind(model: CollectionContainerExistingModel) {
    // Layout manager and adapter are set again on every bind because holders are recycled across
    // collections.
    binding.specificCollectionRecyclerView.layoutManager = LinearLayoutManagerEtil(context, orientation = RecyclerView.HORIZONTAL, reverseLayout = false, minWidth = 500.getDpToPx()) // TODO: Make this minWidth co-incide with number of squares
    binding.specificCollectionRecyclerView.adapter = adapter

    // The callback can fire many times; each run rebuilds the whole list, so results from earlier
    // runs are discarded. The query of the collection bound before is removed first.
    unbind()
    itemsRegistration = CollectionsRepo.queryCollectionItemsContinuously(model.collectionId) { collectionItems: List<CollectionItemFS> ->
      for (collectionItem in collectionItems) {
        // Backfills a missing ymd from the creation time, in Firestore and in the local object
        // that the strip below is built from.
        if (collectionItem.ymd == null && collectionItem.createdAtMillis != 0L) {
          val fieldsMap = mapOf(
              CollectionItemFS::ymd.name to DateEtil.getYearMonthDay(collectionItem.createdAtMillis)
          )
          collectionItem.updateFieldsFirestore(fieldsMap)
          collectionItem.ymd = fieldsMap.getValue(CollectionItemFS::ymd.name)
        }
      }

      // The streak: consecutive days with a photo, ending today, or yesterday while today has none.
      val itemYmds = collectionItems.mapNotNull { it.ymd }.toSet()
      var streakYmd = DateEtil.getTodayYearMonthDay()
      if (streakYmd !in itemYmds) streakYmd = streakYmd.addDays(-1)
      model.streakCount = 0
      while (streakYmd in itemYmds) { model.streakCount++; streakYmd = streakYmd.addDays(-1) }

      // Build the item models for the adapter
      val specificCollectionItemModels = collectionItems.map { collectionItemFS: CollectionItemFS ->
        SpecificCollectionItemModel(
          collection = model.collection,
          collectionItem = collectionItemFS,
          dayNumber = collectionItems.size - collectionItems.indexOf(collectionItemFS))
      }

      val gapFilledItems = mutableListOf<SpecificCollectionBaseModel>()
      if (specificCollectionItemModels.isNotEmpty()) {
        // Items are newest first, so the loop walks oldest to newest. Starting one day before the
        // oldest date means that first item never counts as a gap.
        var lastYearMonthDay = specificCollectionItemModels.last().ymd!!.addDays(-1) // start with the last item, which is the first one visited in the reversed loop
        Timber.d("[GapFilling] START filling gap")
        for (specificCollectionItemModel in specificCollectionItemModels.reversed()) {
          // The expected next date is the previous date plus one; anything else is a gap.
          if (specificCollectionItemModel.ymd != lastYearMonthDay.addDays(1)) {
            Timber.d("[GapFilling] yes gap from last ymd $lastYearMonthDay to next ${specificCollectionItemModel.ymd}")
            val nextYmd = specificCollectionItemModel.ymd!!

            // Example: a previous date of the 3rd and a next date of the 6th gives gap items for
            // the 4th and 5th, when numDaysTo returns 2 for that span.
            val numNeededFill = lastYearMonthDay.numDaysTo(nextYmd)
            Timber.d("[GapFilling] There is a gap with count $numNeededFill")
            for (gapIndex in 1..numNeededFill) {
              val fillYmd = lastYearMonthDay.addDays(gapIndex)
              Timber.d("[GapFilling] Adding gap with ymd $fillYmd")
              gapFilledItems.add(SpecificCollectionGapItemModel(
                  ymd = fillYmd,
                  collectionColor = model.collectionColor
              ))
            }
            // The real item follows its gap days, so each date appears once, in order.
            gapFilledItems.add(specificCollectionItemModel) // Add non-gap item on top of the filled gaps
          } else {
            Timber.d("[GapFilling] no gap from last so just adding")
            gapFilledItems.add(specificCollectionItemModel) // No gap so just add it
          }

          lastYearMonthDay = specificCollectionItemModel.ymd!!
        }
        // Restores newest-first order so the strip matches collectionItems.
        gapFilledItems.reverse()
      }

      adapter.models.clear()
      val collectionCoverModel = createCollectionCoverModel(model = model)
      // The cover always sits at position 0, ahead of the items and gap days.
      adapter.models.add(collectionCoverModel)
      adapter.models.addAll(gapFilledItems)
      adapter.notifyDataSetChanged()
    }
  }

  /** Stops the items query of the collection bound last; also called when the holder is recycled. */
  fun unbind() {
    itemsRegistration?.remove()
  }

  private fun createCollectionCoverModel(model: CollectionContainerExistingModel): SpecificCollectionCoverModel {
    return SpecificCollectionCoverModel(
        collectionId = model.collectionId,
        name = model.name,
        color = model.collectionColor,
        darkenedColor = model.darkenedColor,
        totalCount = model.totalCount,
        streakCount = model.streakCount,
    )
  }

  interface Listener {
    fun onImageClick(thumbnailUri: String?, externalUri: String)
    fun onImageLongClick(menuAnchorView: View, collectionId: String, collectionItemId: String, thumbnailId: String?, externalId: String?, externalUri: String)
    fun onCoverLongClick(anchorView: View, collectionId: String, collectionName: String, color: Int, darkenedColor: Int)
  }
}
