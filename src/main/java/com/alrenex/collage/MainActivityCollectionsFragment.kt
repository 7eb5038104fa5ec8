/*
 * Hosts the collections list. In onCreateView it inflates the binding and hands its RecyclerView
 * to the presenter, and in onDestroyView it stops the presenter. Image share requests from the
 * presenter become a share intent built from the external URI.
 */
package com.alrenex.collage

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alrenex.collage.databinding.MainActivityCollectionsFragmentBinding
import com.alrenex.etils.BaseFragmentEtil_useFloatingBaseFragment
import com.alrenex.etils.etil.IntentEtil

class MainActivityCollectionsFragment : BaseFragmentEtil_useFloatingBaseFragment() {

  private lateinit var binding: MainActivityCollectionsFragmentBinding

  /**
   * The lazy presenter is created once per fragment, on first use in onCreateView, so after the
   * view is recreated onCreate runs again on the same presenter.
   */
  private val presenter by lazy {
    MainActivityCollectionsFragmentPresenter(
        childFragmentManager,
        object : MainActivityCollectionsFragmentPresenter.Listener {
          override fun onImageShare(menuAnchorView: View, collectionId: String, collectionItemId: String, thumbnailId: String?, externalId: String?, externalUri: String) {
            // Only externalUri is used; the other arguments are ignored here.
            val uri = Uri.parse(externalUri)
            startActivity(IntentEtil.getShareContentIntent(uri, "Share Photo"))
          }
        }
    )
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    binding = MainActivityCollectionsFragmentBinding.inflate(inflater, container, false)
    presenter.onCreate(requireContext(), binding.collectionsRecyclerView)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    presenter.onDestroy()
  }

}
