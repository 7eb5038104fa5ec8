/*
 * Touch listener that shrinks a view with a spring while it is pressed and springs it back on
 * release, turning touch sequences into click, coordinate-click and long-click callbacks.
 * ACTION_DOWN starts the shrink and, when a long-click listener exists, schedules
 * longClickRunnable on the main-thread handler after LONG_CLICK_THRESHOLD. Moving outside the
 * view, releasing or cancelling removes that runnable. When it does fire, it springs the view back
 * and flags the long click, which the spring's end listener then delivers with a vibration while
 * suppressing the plain click for that press. The view field is replaced on every touch and read
 * by the animation listeners.
 */
package com.alrenex.etils

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.alrenex.etils.etil.VibrationEtil
import com.alrenex.etils.etil.getDpToPx
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class BouncyClickListenerEtil(
    context: Context,
    private val clickListener: ClickListener? = null,
    private val longClickListener: LongClickListener? = null,
    private val coordinateClickListener: CoordinateClickListener? = null
) : View.OnTouchListener {

  /**
   * The spring animates a size value in which 100 means full size, so the update listener divides
   * by it to get a scale of 1.0.
   */
  private val ANIMATION_START_VALUE = 100f
  private lateinit var view: View
  private val tempRect = Rect()

  private val handler = Handler(Looper.getMainLooper())
  private var longClickHasRun = false
  private var shouldExecuteOnLongClick = false
  private var shouldExecuteOnClick = true

  private val longClickRunnable = Runnable {
    longClickHasRun = true
    if (longClickListener != null) {
      animatePressUp()
    }
    shouldExecuteOnLongClick = true
  }

  private val pressSpringAnimation: SpringAnimation =
    SpringAnimation(FloatValueHolder(ANIMATION_START_VALUE)).also {
      val spring = SpringForce().apply {
        // A damping ratio below 1 leaves the spring underdamped, so it overshoots before settling,
        // which produces the bounce.
        stiffness = 900f
        dampingRatio = 0.5f
      }
      it.spring = spring

      it.addUpdateListener { _, value, _ ->
        view.scaleX = value / ANIMATION_START_VALUE
        view.scaleY = value / ANIMATION_START_VALUE
      }

      // Runs after every spring settles, so the long click is delivered only once the spring-back
      // has finished.
      it.addEndListener { _, _, _, _ ->
        if (shouldExecuteOnLongClick) {
          longClickListener?.onLongClick(view)
          VibrationEtil.vibrate(context, 2)
          shouldExecuteOnLongClick = false
          shouldExecuteOnClick = false
        }
        longClickHasRun = false
      }
    }

  private var startRawX = 0f
  private var startRawY = 0f
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    // Stored because the spring listeners receive no view and must scale this one.
    view = v

    val x = event.x.roundToInt()
    val y = event.y.roundToInt()
    val touchPoint = Point(x, y)

    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        shouldExecuteOnClick = true
        shouldExecuteOnLongClick = false

        animatePressDown()
        // The rectangle uses the view's own coordinates, matching event.x and event.y, which are
        // relative to the view.
        tempRect.set(0, 0, v.width, v.height)

        if (longClickListener != null) {
          handler.postDelayed(longClickRunnable, LONG_CLICK_THRESHOLD)
        }
        startRawX = event.rawX
        startRawY = event.rawY
      }

      MotionEvent.ACTION_MOVE -> {
        // Once the long click has fired, any further move springs the view back and returns false.
        if (!isWithinBounds(touchPoint) || longClickHasRun) {
          // we have moved out of the bounds of this view, need to cancel outstanding long press runnables
          animatePressUp()
          handler.removeCallbacks(longClickRunnable)
          return false
        }
        animatePressDown()
      }

      MotionEvent.ACTION_UP -> {
        VibrationEtil.vibrate(v.context, 1L, 200)
        animatePressUp()
        handler.removeCallbacks(longClickRunnable)
        // Only the horizontal position is checked against the view. Movement is then judged on raw
        // screen coordinates: a release 12dp to the right of the press point counts as moving too
        // much, so no click is sent.
        val lastTouchIsInsideView = (event.x > 0 && event.x < view.width)
        val didMoveTooMuch = abs(startRawX - event.rawX) >= getDpToPx(10) ||
            abs(startRawY - event.rawY) >= getDpToPx(10)
        if (lastTouchIsInsideView && !didMoveTooMuch) {
          // A pending or already delivered long click suppresses the plain click.
          if (!shouldExecuteOnLongClick && this.shouldExecuteOnClick) {
            clickListener?.onClick(view)
            coordinateClickListener?.onCoordinateClick(view, event.x, event.y)
          }
        }
      }

      MotionEvent.ACTION_CANCEL -> {
        VibrationEtil.vibrate(v.context, 2L, 60)
        handler.removeCallbacks(longClickRunnable)
        animatePressUp()
      }

    }

    return true
  }

  private fun isWithinBounds(touchPoint: Point): Boolean = tempRect.contains(touchPoint.x, touchPoint.y)

  private fun animatePressDown() {
    // The shrink is about 6dp on the larger side. For example, if 6dp is 18px and the view is
    // 180px wide, percentage is 0.1, the target is 90 and the scale is 0.9.
    val scalePixels = getDpToPx(6f)
    val dimensionsForOffset = max(view.width, view.height)
    val percentage = scalePixels / dimensionsForOffset
    val transformedPercentage = ANIMATION_START_VALUE - percentage * ANIMATION_START_VALUE

    pressSpringAnimation.animateToFinalPosition(transformedPercentage)
  }

  private fun animatePressUp() {
    pressSpringAnimation.animateToFinalPosition(ANIMATION_START_VALUE)
  }

  companion object {
    const val DEBUG = false
  }

  interface ClickListener {
    fun onClick(v: View)
  }

  interface LongClickListener {
    fun onLongClick(v: View)
  }

  interface CoordinateClickListener {
    fun onCoordinateClick(v: View, x: Float, y: Float)
  }
}
