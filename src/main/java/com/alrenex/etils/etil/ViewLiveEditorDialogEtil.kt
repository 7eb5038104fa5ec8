/*
 * Shows a panel inside a host FrameLayout that lets the user step the attached view's width,
 * height and alpha up or down. attachView stores the target view and sets a click or long-press
 * listener that opens the panel, which lists one row per property through a RecyclerView adapter
 * fed by a repo. Each button click reads the current value from a freshly built repo, writes the
 * new value to the view, then rebinds that row. Tapping outside the panel fades it out and clears
 * the host container.
 */
package com.alrenex.etils.etil

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrenex.etils.databinding.ViewLiveEditorDialogBinding
import com.alrenex.etils.extensions.layoutInflater

import timber.log.Timber

/**
 * Use me to open a LiveEditor dialog for any View on their `width`, `height`, `alpha`, etc
 *
 * By default this attaches a long press listener to your view.
 */
class ViewLiveEditorDialogEtil(private val containerForRootView: FrameLayout) {

  private val context = containerForRootView.context
  private lateinit var binding: ViewLiveEditorDialogBinding
  /**
   * Holds only the most recently attached view, and every later edit and repo read targets it.
   */
  private lateinit var attachedView: View

  // A fresh repo is built from the attached view on every call
  private fun getRepo(): ViewLiveEditorRepo {
    return ViewLiveEditorRepo(attachedView)
  }

  private fun getAdapter(): RecyclerView.Adapter<ViewLiveEditorViewHolder> {
    return ViewLiveEditorRecyclerAdapter(
        repo = getRepo(),
        viewHolderListener = object : ViewLiveEditorViewHolder.Listener {
          // Steps down by 5 px or 0.05 alpha and wraps to the upper end below zero; for example a
          // width of 3 gives -2, so the width becomes the screen width, and an alpha of 0.02
          // becomes 1.
          override fun onLeftButtonClick(viewHolder: ViewLiveEditorViewHolder, property: LiveEditorProperty) {
            val layoutParams = attachedView.layoutParams
            // The repo returns a String, so it is parsed with toInt or toFloat per property; it
            // holds the view's laid-out size, not its layout params.
            val modelValue = getRepo().getValue(property)
            when (property) {
              LiveEditorProperty.WIDTH -> {
                val loopedAroundWidth = modelValue.toInt() - 5
                layoutParams.width = if (loopedAroundWidth >= 0) loopedAroundWidth else ScreenEtil.getScreenWidth(context)
                // Reassigning layoutParams makes the view request a new layout; changing the
                // object alone would not.
                attachedView.layoutParams = layoutParams
                updateModel(property, layoutParams.width)
              }
              LiveEditorProperty.HEIGHT -> {
                val loopedAroundHeight = modelValue.toInt() - 5
                layoutParams.height = if (loopedAroundHeight >= 0) loopedAroundHeight else ScreenEtil.getScreenHeight(context)
                attachedView.layoutParams = layoutParams
                updateModel(property, layoutParams.height)
              }
              LiveEditorProperty.ALPHA -> {
                val loopedAlpha = modelValue.toFloat() - 0.05f
                attachedView.alpha = if (loopedAlpha >= 0f) loopedAlpha else 1f
                updateModel(property, attachedView.alpha)
              }
            }
          }

          // Steps up by 5 px or 0.05 and wraps to 0 past the screen size or 1; for example, on a
          // 1080 px wide screen a width of 1078 gives 1083, so the width becomes 0.
          override fun onRightButtonClick(viewHolder: ViewLiveEditorViewHolder, property: LiveEditorProperty) {
            val layoutParams = attachedView.layoutParams
            val modelValue = getRepo().getValue(property)
            when (property) {
              LiveEditorProperty.WIDTH -> {
                val newWidth = modelValue.toInt() + 5
                val maxWidth = ScreenEtil.getScreenWidth(context)
                layoutParams.width = if (newWidth > maxWidth) 0 else newWidth
                attachedView.layoutParams = layoutParams
                updateModel(property, layoutParams.width)
              }
              LiveEditorProperty.HEIGHT -> {
                val newHeight = modelValue.toInt() + 5
                val maxHeight = ScreenEtil.getScreenHeight(context)
                layoutParams.height = if (newHeight > maxHeight) 0 else newHeight
                attachedView.layoutParams = layoutParams
                updateModel(property, layoutParams.height)
              }
              LiveEditorProperty.ALPHA -> {
                val newAlpha = modelValue.toFloat() + 0.05f
                attachedView.alpha = if (newAlpha > 1f) 0f else newAlpha
                updateModel(property, attachedView.alpha)
              }
            }
          }

        }
    )
  }

  /**
   * It replaces any earlier target view. The long-press listener returns true, so the press is
   * consumed and no click follows it.
   */
  fun attachView(view: View, attachMethod: AttachMethod = AttachMethod.LONG_PRESS) {
    attachedView = view

    when (attachMethod) {
      AttachMethod.CLICK -> view.setOnClickListener { showLiveEditor() }
      AttachMethod.LONG_PRESS -> view.setOnLongClickListener {
        showLiveEditor()
        true
      }
    }
  }

  private fun showLiveEditor() {
    containerForRootView.visibility = View.VISIBLE
    // Inflated with attachToRoot false so it can be added after the background, which keeps the
    // panel drawn above it.
    binding = ViewLiveEditorDialogBinding.inflate(
        context.layoutInflater,
        containerForRootView,
        false
    )

    val transparentBackground = View(context)
    transparentBackground.setBackgroundColor(Color.TRANSPARENT)
    // A full-size transparent view under the panel catches taps outside it; after the 200 ms fade,
    // removeAllViews drops both views.
    transparentBackground.setOnClickListener {
      binding.root
          .animate()
          .setDuration(200)
          .alpha(0f)
          .withEndAction {
            containerForRootView.visibility = View.GONE
            containerForRootView.removeAllViews()
          }
    }
    containerForRootView.addView(transparentBackground, ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    ))

    containerForRootView.addView(binding.root)

    // Starts invisible and is placed in post, once its size is known, then fades in over 500 ms
    // while sliding 20 dp down to the centre; for example, a 1080 px screen and a 600 px panel
    // give translationX 540 - 300 = 240.
    binding.root.alpha = 0f
    binding.root.post {
      val screenCenterX = ScreenEtil.getScreenWidth(context) / 2f
      val dialogCenterX = screenCenterX - binding.root.width / 2f
      val screenCenterY = ScreenEtil.getScreenHeight(context) / 2f
      val dialogCenterY = screenCenterY - binding.root.height / 2f
      binding.root.translationX = dialogCenterX
      binding.root.translationY = dialogCenterY - 20.dpToPx
      binding.root
          .animate()
          .setDuration(500)
          .alpha(1f)
          .translationY(dialogCenterY)
    }

    binding.liveEditorRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    binding.liveEditorRecyclerView.adapter = getAdapter()

    initListener()
  }

  private fun initListener() {
    // Touch handling on the panel root is handed to ViewLiveEditorTouchListener.
    binding.root.setOnTouchListener(ViewLiveEditorTouchListener(binding.root))
  }

  /**
   * Rebinds only the row of the changed property; positions follow the repo's order, so WIDTH is
   * 0, HEIGHT 1 and ALPHA 2.
   */
  private fun updateModel(property: LiveEditorProperty, newValue: Any) {
    // The view is not laid out again yet, so the row is bound from this repo holding the new value.
    val repo = getRepo()
    repo.updateValue(property, newValue)
    val position = repo.getPosition(property)
    val viewHolder = binding.liveEditorRecyclerView.findViewHolderForAdapterPosition(position)
    (viewHolder as ViewLiveEditorViewHolder).bind(repo.models[position])
    Timber.d("notifyItemChanged($position) model is now: ${repo.models[position].propertyValue}")
  }

}
