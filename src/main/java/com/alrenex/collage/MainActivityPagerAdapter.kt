/*
 * Supplies a three-page ViewPager with menu, camera and collections fragments, and forwards the
 * camera fragment's events to the adapter's own Listener. The same forwarding object is attached
 * in getItem for new camera fragments and in onRestoreInstance for one the FragmentManager
 * recreated. The companion holds the page positions and a helper that animates a header icon and
 * its title between selected and unselected states.
 */
package com.alrenex.collage

import android.content.Context
import android.widget.TextView
import androidx.camera.core.MeteringPoint
import androidx.camera.view.PreviewView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alrenex.etils.etil.CrashEtil
import com.alrenex.etils.etil.VibrationEtil
import com.alrenex.etils.eui.ColorImageView

class MainActivityPagerAdapter(
    private val fragmentManager: FragmentManager,
    private val viewPager: ViewPager,
    private val listener: Listener
) : FragmentPagerAdapter(fragmentManager) {
  companion object {
    const val DEFAULT_GOD_POSITION = 0

    /**
     * These positions must match the branches of getItem and the count of 3 returned by getCount.
     */
    const val MENU_POSITION = 0
    const val CAMERA_POSITION = 1
    const val COLLECTIONS_POSITION = 2

    /**
     * Vibrates, then starts four springs: alpha springs damped at 0.75 settle smoothly, while
     * scale springs damped at 0.2 overshoot and bounce. For example, selecting gives alpha 1 and
     * scale 1.2, and deselecting gives alpha 0.3 and scale 1.
     */
    fun setGodFragmentButtonSelectedState(c: Context, isSelected: Boolean, godFragmentIcon: ColorImageView, godFragmentTitle: TextView) {
      VibrationEtil.vibrate(c, 1)
      val iconAndTitleAlpha = if (isSelected) 1f else .3f
      val scale = if (isSelected) 1.2f else 1f

      SpringAnimation(godFragmentIcon, DynamicAnimation.ALPHA, iconAndTitleAlpha).apply {
        spring = SpringForce(iconAndTitleAlpha).apply {
          stiffness = 200f
          dampingRatio = .75f
        }
        start()
      }
      SpringAnimation(godFragmentIcon, DynamicAnimation.SCALE_X, scale).apply {
        spring = SpringForce(scale).apply {
          stiffness = 200f
          dampingRatio = .2f
        }
        start()
      }
      SpringAnimation(godFragmentIcon, DynamicAnimation.SCALE_Y, scale).apply {
        spring = SpringForce(scale).apply {
          stiffness = 200f
          dampingRatio = .2f
        }
        start()
      }
      SpringAnimation(godFragmentTitle, DynamicAnimation.ALPHA, iconAndTitleAlpha).apply {
        spring = SpringForce(iconAndTitleAlpha).apply {
          stiffness = 200f
          dampingRatio = .75f
        }
        start()
      }
    }
  }

  /**
   * A single instance, so fragments made by getItem and fragments reattached by onRestoreInstance
   * forward events the same way.
   */
  private val cameraFragmentListener = object : MainActivityCameraFragment.Listener {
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
  }

  /**
   * A restored FragmentManager recreates the camera fragment without calling getItem, so its
   * listener would stay unset. FragmentPagerAdapter tags fragments as "android:switcher:<viewPager
   * id>:<item id>", and the item id defaults to the position, 1 here.
   */
  fun onRestoreInstance() {
    val cameraFragmentTag = "android:switcher:" + viewPager.id + ":" + CAMERA_POSITION
    (fragmentManager.findFragmentByTag(cameraFragmentTag) as? MainActivityCameraFragment)?.listener = cameraFragmentListener
  }

  override fun getItem(position: Int): Fragment {
    return when (position) {
      MENU_POSITION -> MainActivityMenuFragment()
      CAMERA_POSITION -> MainActivityCameraFragment().apply {
        this.listener = cameraFragmentListener
      }
      COLLECTIONS_POSITION -> MainActivityCollectionsFragment()
      else -> {
        // An unknown position is logged and shown as a toast, and the collections fragment is
        // returned instead of throwing.
        CrashEtil.logAndShowToast("Unrecognized position $position for MainActivityPagerAdapter")
        MainActivityCollectionsFragment()
      }
    }
  }

  /**
   * Must stay in step with the three position constants.
   */
  override fun getCount() = 3

  interface Listener {
    fun onCameraViewsReady(previewView: PreviewView)
    fun onCaptureButtonPress(collectionId: String)
    fun onFocusClick(autoFocusPoint: MeteringPoint)
    fun onCameraReverseButtonClick()
  }
}
