/*
 * Drives the collections list. Once onCreate supplies a context and RecyclerView, a continuous
 * collections query rebuilds the list on every update and adds a trailing entry for creating a
 * collection. Row clicks come back through collectionAdapterListener, which opens dialogs and
 * floating menus on fragmentManager and writes changes through CollectionFS and CollectionItemFS.
 * Sharing is the one action passed out, to the host's Listener. onCreate must run before
 * onDestroy, because both use the lateinit fields.
 */
package com.alrenex.collage

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.model.CollectionFS
import com.alrenex.collage.model.CollectionItemFS
import com.alrenex.etils.PhotoViewerDialogEtil
import com.alrenex.etils.PictureEtil
import com.alrenex.etils.etil.Etil
import com.alrenex.etils.etil.dpToPx
import com.alrenex.etils.eui.FloatingMenuFragmentEtil
import com.alrenex.etils.extensions.attributeColor
import com.alrenex.etils.extensions.color
import com.alrenex.etils.extensions.string
import com.google.firebase.firestore.ListenerRegistration

/** The purpose of this Presenter class is to handle the collections recyclerview. */
class MainActivityCollectionsFragmentPresenter(
    private val fragmentManager: FragmentManager,
    private val listener: Listener) {
  /**
   * Set only in onCreate. Every menu, toast, theme color and string lookup below uses this
   * context, so none of them may run before onCreate.
   */
  private lateinit var context: Context
  private lateinit var collectionsRecyclerView: RecyclerView
  /**
   * Null until the query starts. onDestroy removes it so that later snapshots stop rebuilding the
   * list.
   */
  private var collectionsRegistration: ListenerRegistration? = null

  fun onCreate(context: Context, collectionsRecyclerView: RecyclerView) {
    this.context = context
    this.collectionsRecyclerView = collectionsRecyclerView

    initCollections()
  }

  /** Stops the collections query and, through the removed adapter, each row's items query. */
  fun onDestroy() {
    collectionsRegistration?.remove()
    collectionsRecyclerView.adapter = null
  }

  private fun initCollections() {
    // The callback runs once per snapshot, and each run builds a new adapter and layout manager
    // instead of updating the old ones, so the whole list is replaced. For example, three
    // collections give four models: three existing containers followed by the new-collection
    // container.
    collectionsRegistration = CollectionsRepo.queryCollectionsContinuously { collections: List<CollectionFS> ->
      val collectionContainerModels: List<CollectionContainerExistingModel> = collections.map {
        CollectionContainerExistingModel(it)
      }
      val adapter = CollectionContainerAdapter(collectionAdapterListener, collectionsRecyclerView)
      adapter.apply {
        models.clear()
        models.addAll(collectionContainerModels)

        // Trailing container for creating a new collection
        models.add(CollectionContainerNewModel())

        notifyDataSetChanged()
      }

      collectionsRecyclerView.layoutManager = LinearLayoutManager(
          context, RecyclerView.VERTICAL, false)
      collectionsRecyclerView.adapter = adapter
    }
  }

  /**
   * Initialized during construction, before onCreate can start the query, so it is ready when the
   * first adapter is built.
   */
  private val collectionAdapterListener = object : CollectionContainerAdapter.Listener {
    override fun onNewCollectionButtonClick() {
      val collectionNameDialog = CollectionNameDialog(
        createButtonListener = object : CollectionNameDialog.CreateButtonListener {
          override fun onCreateButtonClicked(collectionName: String, color: Int, darkenedColor: Int) {
            // Nothing here touches the adapter. The new collection reaches the list only if the
            // continuous query reports it.
            CollectionFS.createFirestore(collectionName, color, darkenedColor)
          }
        }
      )
      collectionNameDialog.show(fragmentManager = fragmentManager, dialogTag = CollectionNameDialog.TAG)
    }

    override fun onImageClick(thumbnailUri: String?, externalUri: String) {
      // The thumbnail, when present, loads first and the external URI follows. Square corners and
      // fixed 150 ms enter and 200 ms exit animations are passed in place of the dialog's own
      // settings.
      val photoViewerDialog = PhotoViewerDialogEtil(
          loadFirstUri = thumbnailUri,
          loadFinalUri = externalUri,
          cornerRadius = 0.dpToPx,
          overrideEnterAnimDurationMillis = 150L,
          overrideExitAnimDurationMillis = 200L
      )
      photoViewerDialog.show(fragmentManager, PhotoViewerDialogEtil.TAG)
    }

    override fun onImageLongClick(
        menuAnchorView: View,
        collectionId: String,
        collectionItemId: String,
        thumbnailId: String?,
        externalId: String?,
        externalUri: String) {
      // Built inline from theme attributes, unlike the cover menu, which takes its theme from
      // ThemeHelper.
      val floatingMenuTheme = FloatingMenuFragmentEtil.FloatingMenuTheme(
          context = context,
          menuBackgroundColor = context.attributeColor(R.attr.fgPrimary),
          menuTextColor = context.attributeColor(R.attr.cardBackground),
          menuRippleColor = context.attributeColor(R.attr.fgPrimaryT10),
          menuDividerColor = context.attributeColor(R.attr.fgPrimaryT05),
          bottomMenuBackgroundColor = context.attributeColor(R.attr.fgPrimary),
          navigationBarColor = context.attributeColor(R.attr.fgPrimary)
      )

      val floatingMenuEtil = FloatingMenuFragmentEtil(
          menuAnchorView = menuAnchorView,
          menuMarginPx = 0,
          floatingMenuTheme = floatingMenuTheme
      )

      // Three rows, share, download and delete, each acting on the ids captured from the
      // long-pressed item.
      val menuItems: List<FloatingMenuFragmentEtil.FloatingMenuItem.TextRow> = listOf(
          FloatingMenuFragmentEtil.FloatingMenuItem.TextRow(
              labelResource = R.string.collection_item_menu_item_share,
              labelResourceRes = R.drawable.ic_collection_item_share_icon,
              onClickListener = View.OnClickListener {
                // Sharing is not handled here; it is forwarded to the host through Listener.
                listener.onImageShare(
                    menuAnchorView,
                    collectionId = collectionId,
                    collectionItemId = collectionItemId,
                    thumbnailId = thumbnailId,
                    externalId = externalId,
                    externalUri = externalUri
                )
              }
          ),
          FloatingMenuFragmentEtil.FloatingMenuItem.TextRow(
              labelResource = R.string.collection_item_menu_item_download,
              labelResourceRes = R.drawable.ic_collection_item_download_icon,
              onClickListener = View.OnClickListener {
                Etil.showCustomToast(context, R.string.photo_download_starting_toast_message)
                // When externalId is null, the file name falls back to "photo-" plus the current
                // time in milliseconds. The file is saved as non-PNG into a folder named after the
                // app.
                PictureEtil.downloadNetworkUriAndAddToGallery(
                    context = context,
                    networkUri = externalUri,
                    folderName = context.string(R.string.app_name),
                    filename = externalId ?: "photo-${System.currentTimeMillis()}",
                    isPng = false,
                    downloadCompleteToastMessage = context.string(R.string.photo_download_completed_toast_message)
                )
              }
          ),
          FloatingMenuFragmentEtil.FloatingMenuItem.TextRow(
              labelResource = R.string.collection_item_menu_item_delete,
              labelResourceRes = R.drawable.ic_collection_item_delete_icon,
              labelResourceColor = context.color(R.color.collection_item_menu_delete_red),
              onClickListener = View.OnClickListener {
                // Deletes as soon as the row is tapped, passing the optional thumbnail and
                // external ids along with the item ids.
                CollectionItemFS.deleteFirestore(collectionId, collectionItemId, thumbnailId, externalId)
              }
          )
      )
      floatingMenuEtil.setFloatingMenuItems(menuItems)
          .show(fragmentManager, FloatingMenuFragmentEtil.TAG)
    }

    override fun onCoverLongClick(
        anchorView: View,
        collectionId: String,
        collectionName: String,
        color: Int,
        darkenedColor: Int) {
      val floatingMenuTheme = ThemeHelper.getFloatingMenuTheme(context)
      val floatingMenuEtil = FloatingMenuFragmentEtil(
          menuAnchorView = anchorView,
          menuMarginPx = 0,
          floatingMenuTheme = floatingMenuTheme)

      // The cover menu has a single rename row, whose dialog is prefilled with the collection's
      // current name and colors.
      val menuItems: List<FloatingMenuFragmentEtil.FloatingMenuItem.TextRow> = listOf(
          FloatingMenuFragmentEtil.FloatingMenuItem.TextRow(
              labelResource = R.string.collection_rename_title,
              labelResourceRes = R.drawable.ic_edit_3,
              onClickListener = View.OnClickListener {
                val collectionNameDialog = CollectionNameDialog(
                  prefillName = collectionName,
                  prefillColor = color,
                  prefillDarkenedColor = darkenedColor,
                  saveButtonListener = object : CollectionNameDialog.SaveButtonListener {
                    // These parameters shadow the outer collectionName, color and darkenedColor,
                    // so the edited values are written, not the prefilled ones.
                    override fun onSaveButtonClicked(collectionName: String, color: Int, darkenedColor: Int) {
                      val params: MutableMap<String, Any> = mutableMapOf()
                      params[CollectionFS.FIELD_NAME] = collectionName
                      params[CollectionFS.FIELD_COLOR] = color
                      params[CollectionFS.FIELD_DARKENED_COLOR] = darkenedColor
                      // Updates only these three fields of the document identified by the captured
                      // collectionId.
                      CollectionFS.updateFields(collectionId, params)
                    }
                  })
                collectionNameDialog.show(fragmentManager = fragmentManager, dialogTag = CollectionNameDialog.TAG)
              }
          )
      )
      floatingMenuEtil.setFloatingMenuItems(menuItems)
          .show(fragmentManager, FloatingMenuFragmentEtil.TAG)
    }
  }

  /**
   * Implemented by the presenter's owner. Its only callback receives the same anchor view and ids
   * that the long-pressed item's menu received.
   */
  interface Listener {
    fun onImageShare(
        menuAnchorView: View,
        collectionId: String,
        collectionItemId: String,
        thumbnailId: String?,
        externalId: String?,
        externalUri: String
    )
  }
}
