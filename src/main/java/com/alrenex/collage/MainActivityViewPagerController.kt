/*
 * Connects the main screen's ViewPager to its pager adapter, passes the adapter's camera callbacks
 * on to the host's Listener, and keeps a row of tab icons highlighted to match the current page.
 * The adapter is lateinit, so initViewPager must run before onRestoreInstance or anything else
 * that reads it. Swipes and taps on icon containers both change currentItem, and each change ends
 * in setSelectedState through the page-change listener. didHandleBackPress lets the host route
 * back presses: the side pages return to the camera page, and the camera page asks before closing.
 */
package com.alrenex.collage

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.camera.core.MeteringPoint
import androidx.camera.view.PreviewView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.alrenex.etils.etil.ColorEtil
import com.alrenex.etils.etil.DialogEtil
import com.alrenex.etils.extensions.attributeColor
import com.alrenex.etils.setBouncyClickListener
import timber.log.Timber

/**
 * icons and iconContainers are matched by index and by page position, so both lists must follow
 * the adapter's page order. iconContainers needs at least as many entries as icons.
 */
class MainActivityViewPagerController(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val viewPager: ViewPager,
    private val icons: List<ImageView>,
    private val iconContainers: List<View>,
    private val listener: Listener,
) {

  /**
   * Each callback here is a direct pass-through of the adapter listener method with the same name.
   */
  interface Listener {
    fun onCameraViewsReady(previewView: PreviewView)
    fun onCaptureButtonPress(collectionId: String)
    fun onFocusClick(autoFocusPoint: MeteringPoint)
    fun onCameraReverseButtonClick()
  }

  /**
   * Reading this before initViewPager has assigned it throws UninitializedPropertyAccessException.
   */
  lateinit var adapter: MainActivityPagerAdapter

  fun onRestoreInstance() {
    adapter.onRestoreInstance()
  }

  fun initViewPager() {
    adapter = MainActivityPagerAdapter(fragmentManager, viewPager, object : MainActivityPagerAdapter.Listener {
      override fun onCameraViewsReady(previewView: PreviewView) {
        listener.onCameraViewsReady(previewView)
      }

      override fun onCaptureButtonPress(collectionId: String) {
        listener.onCaptureButtonPress(collectionId)
      }

      override fun onFocusClick(autoFocusPoint: MeteringPoint) {
        listener.onFocusClick(autoFocusPoint)
      }

      override fun onCameraReverseButtonClick() {
        listener.onCameraReverseButtonClick()
      }
    })
    viewPager.adapter = adapter
    viewPager.addOnPageChangeListener(pageChangeListener)
    // Pages up to three positions from the current one stay attached instead of being destroyed
    // when the user swipes away.
    viewPager.offscreenPageLimit = 3
    viewPager.currentItem = MainActivityPagerAdapter.CAMERA_POSITION // start on the middle page
    // Highlights the starting page's icon directly instead of relying on a page-change callback
    // for the initial item.
    setSelectedState(viewPager.currentItem)
    // Tapping container i jumps to page i, which then highlights through onPageSelected.
    icons.forEachIndexed { index, _ ->

      iconContainers[index].setBouncyClickListener {
        Timber.d("Got the bounce click setting current item $index (currentItem: ${viewPager.currentItem})")
        viewPager.currentItem = index
      }
    }
  }

  /**
   * Only onPageSelected does anything. It fires for swipes and for programmatic currentItem
   * changes alike.
   */
  private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
      setSelectedState(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
  }

  /**
   * Resets every tab to the unselected look, then inverts the chosen one. position must be a valid
   * index in both lists, or this throws IndexOutOfBoundsException.
   */
  private fun setSelectedState(position: Int) {
    for (i in icons.indices) {
      setState_unselected(icons[i], iconContainers[i])
    }
    setState_selected(icons[position], iconContainers[position])
  }

  /**
   * Unselected look: the icon is tinted with the theme's foreground colour on a container filled
   * with the background colour.
   */
  private fun setState_unselected(icon: ImageView, container: View) {
    val drawable = icon.drawable
    ColorEtil.applyColorFilter(drawable, context.attributeColor(R.attr.fgPrimary))
    container.setBackgroundColor(context.attributeColor(R.attr.bgPrimary))
  }

  /**
   * Selected look swaps the two theme colours used in the unselected look.
   */
  private fun setState_selected(icon: ImageView, container: View) {
    val drawable = icon.drawable
    ColorEtil.applyColorFilter(drawable, context.attributeColor(R.attr.bgPrimary))
    container.setBackgroundColor(context.attributeColor(R.attr.fgPrimary))
  }

  /**
   * Returns true when the press is consumed. On the camera page it returns true as soon as the
   * dialog is shown, before the user chooses. Any other page returns false so the host can fall
   * back to its default handling.
   */
  fun didHandleBackPress(finishActivityCallback: () -> Unit): Boolean {
    when (viewPager.currentItem) {
      MainActivityPagerAdapter.MENU_POSITION, MainActivityPagerAdapter.COLLECTIONS_POSITION -> {
        viewPager.currentItem = MainActivityPagerAdapter.CAMERA_POSITION
        return true
      }
      MainActivityPagerAdapter.CAMERA_POSITION -> {
        DialogEtil.showCustomDialog(context,
            R.string.confirm_app_close_dialog_title,
            R.string.confirm_app_close_dialog_description,
            R.string.confirm_app_close_dialog_positive_button,
            R.string.confirm_app_close_dialog_negative_button,
            R.color.confirm_app_close_dialog_positive,
            R.color.wtb_50,
            { _, _ ->
              finishActivityCallback()
            }, { dialog, _ -> dialog.dismiss() })
        return true
      }
      else -> return false
    }
  }

}
