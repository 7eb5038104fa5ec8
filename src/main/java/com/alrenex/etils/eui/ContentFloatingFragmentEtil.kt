package com.alrenex.etils.eui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alrenex.etils.databinding.ContentFloatingFragmentBinding
import com.alrenex.etils.extensions.layoutInflater

/** Floating fragment that places the view from [contentRootView] inside the main dialog container,
on top of a black scrim. */
abstract class ContentFloatingFragmentEtil(
    /** The horizontal margin applied to the start and end of `mainDialogContainer`. */
    private val overrideMarginHorizontal: Int = 0,
    private val overrideEnterAnimDurationMillis: Long? = null,
    private val overrideExitAnimDurationMillis: Long? = null,
) : FloatingBaseFragmentEtil(
    overrideEnterAnimDurationMillis = overrideEnterAnimDurationMillis,
    overrideExitAnimDurationMillis = overrideExitAnimDurationMillis,
) {

  /** .main_dialog_container in content_floating_fragment.xml */
  override fun getMainDialogContainer(): View
    = binding.mainDialogContainer

  /** blackScrim in content_floating_fragment.xml */
  override fun getBlackScrim(): View
    = binding.blackScrim

  /** View inside .main_dialog_container in content_floating_fragment.xml */
  abstract fun getContentRootView(): View?

  private lateinit var binding: ContentFloatingFragmentBinding

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Inflated with the context's inflater and no parent, so the root's own layout params are not
    // taken from a container.
    binding = ContentFloatingFragmentBinding.inflate(requireContext().layoutInflater)
    // The subclass's content view must not already have a parent, or adding it here throws.
    binding.mainDialogContainer.addView(getContentRootView())
    // This cast assumes the container's parent in the layout provides margin layout params; any
    // other type throws ClassCastException.
    binding.mainDialogContainer.layoutParams = (binding.mainDialogContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
      // Start and end are set to the same value, so the default of zero removes any horizontal
      // margin the layout had.
      marginStart = overrideMarginHorizontal
      marginEnd = overrideMarginHorizontal
    }

    return binding.root
  }
}
