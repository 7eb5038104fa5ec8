/*
 * Lets the user drag a view across the screen with a finger and, on release, springs it onward in
 * the direction of the last drag and then back within a margin from the screen edges. DOWN records
 * where the finger and the translation start and shrinks the view slightly. Each MOVE sets the
 * translation from the finger offset and pushes the per-move change into two three-slot queues,
 * which UP averages into a fling. The X and Y springs are shared by every gesture, and their end
 * listeners run the edge check again once a fling settles.
 */
package com.alrenex.etils.etil

import android.view.MotionEvent
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.google.common.collect.EvictingQueue
import timber.log.Timber

class ViewLiveEditorTouchListener(private val rootView: View) : View.OnTouchListener {

  private val context = rootView.context

  /**
   * Raw screen coordinates of the finger at DOWN; each MOVE measures its offset from these, not
   * from the previous event, so small errors do not add up.
   */
  var initialX = 0f
  var initialY = 0f
  /**
   * Translation at DOWN, so a new drag continues from wherever the last fling left the view.
   */
  var initialTranslationX = 0f
  var initialTranslationY = 0f
  private var isRootViewMoving = false

  /**
   * Per-MOVE translation changes in pixels; only the newest three are kept, so the fling follows
   * the end of the drag rather than its start.
   */
  val velocityXQueue: EvictingQueue<Float> = EvictingQueue.create(3)
  val velocityYQueue: EvictingQueue<Float> = EvictingQueue.create(3)

  val spaceFromEdges: Int = 10.dpToPx
  /**
   * A damping ratio below 1 lets the view overshoot a little before it settles.
   */
  private val translationAnimationX = SpringAnimation(rootView, DynamicAnimation.TRANSLATION_X)
      .apply {
        spring = SpringForce().apply {
          dampingRatio = 0.7f
          stiffness = 500f
        }
      }
  private val translationAnimationY = SpringAnimation(rootView, DynamicAnimation.TRANSLATION_Y)
      .apply {
        spring = SpringForce().apply {
          dampingRatio = 0.7f
          stiffness = 500f
        }
      }
  // One listener each, which the springs add only once however often the view is released.
  private val endListenerX = DynamicAnimation.OnAnimationEndListener { _, _, _, velocity -> animateXIfOutOfBounds(velocity) }
  private val endListenerY = DynamicAnimation.OnAnimationEndListener { _, _, _, velocity -> animateYIfOutOfBounds(velocity) }

  override fun onTouch(v: View, event: MotionEvent): Boolean {
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        Timber.d("onTouchDown x=${event.rawX} y=${event.rawY}")
        isRootViewMoving = true

        initialTranslationX = rootView.translationX
        initialTranslationY = rootView.translationY
        initialX = event.rawX
        initialY = event.rawY
        // Each gesture flings by its own moves only.
        velocityXQueue.clear()
        velocityYQueue.clear()

        runScaleSpringAnimation(0.98f)
      }
      MotionEvent.ACTION_MOVE -> {
        Timber.d("onTouchMove x=${event.rawX} y=${event.rawY} initial=($initialTranslationX, $initialTranslationY)")

        val deltaX = event.rawX - initialX
        val deltaY = event.rawY - initialY
        val targetTranslationX = initialTranslationX + deltaX
        val targetTranslationY = initialTranslationY + deltaY

        // Change since the previous MOVE; e.g. a translation of 100 and a target of 112 give 12.
        val velocityX = targetTranslationX - rootView.translationX
        val velocityY = targetTranslationY - rootView.translationY
        Timber.d("onTouchMove velocityX:$velocityX velocityY:$velocityY")
        velocityXQueue.add(velocityX)
        velocityYQueue.add(velocityY)
        rootView.translationX = targetTranslationX
        rootView.translationY = targetTranslationY
      }
      MotionEvent.ACTION_UP -> {
        val averageVelocityX = getAverageVelocityX()
        val averageVelocityY = getAverageVelocityY()
        Timber.d("onTouchUp averageVelocityX:$averageVelocityX averageVelocityY:$averageVelocityY")
        // Fling by a distance proportional to the recent drag velocity, then pull back inside the edges once settled
        val flingDistanceX = Etil.mapValueClamped(averageVelocityX, -50f, 50f, -100f.dpToPx, 100f.dpToPx)
        translationAnimationX.setStartVelocity(averageVelocityX)
            .addEndListener(endListenerX)
            .animateToFinalPosition(rootView.translationX + flingDistanceX)
        val flingDistanceY = Etil.mapValueClamped(averageVelocityY, -50f, 50f, -100f.dpToPx, 100f.dpToPx)
        translationAnimationY.setStartVelocity(averageVelocityY)
            .addEndListener(endListenerY)
            .animateToFinalPosition(rootView.translationY + flingDistanceY)
        // If the view is already past an edge, this retargets the same spring to that edge and
        // replaces the fling target.
        animateXIfOutOfBounds()
        animateYIfOutOfBounds()
        isRootViewMoving = false
        runScaleSpringAnimation(1f)
      }
      // A cancelled gesture restores the scale but starts no fling, so the view stays where the
      // last MOVE put it.
      MotionEvent.ACTION_CANCEL -> {
        isRootViewMoving = false
        runScaleSpringAnimation(1f)
      }
    }
    // Consuming DOWN is what lets this view go on receiving MOVE and UP.
    return true
  }

  private fun animateXIfOutOfBounds(startVelocityX: Float = 0f) {
    if (rootView.translationX < spaceFromEdges) {
      translationAnimationX.setStartVelocity(startVelocityX).animateToFinalPosition(spaceFromEdges.toFloat())
    }
    // The right limit is screen width minus view width minus margin; e.g. a 1080-wide screen, a
    // 200-wide view and a 30 px margin give 850.
    if (rootView.translationX > ScreenEtil.getScreenWidth(context) - rootView.width - spaceFromEdges) {
      translationAnimationX.animateToFinalPosition(ScreenEtil.getScreenWidth(context) - rootView.width - spaceFromEdges.toFloat())
    }
  }

  private fun animateYIfOutOfBounds(startVelocityY: Float = 0f) {
    if (rootView.translationY < spaceFromEdges) {
      translationAnimationY.animateToFinalPosition(spaceFromEdges.toFloat())
    }
    if (rootView.translationY > ScreenEtil.getScreenHeight(context) - rootView.height - spaceFromEdges) {
      translationAnimationY.animateToFinalPosition(ScreenEtil.getScreenHeight(context) - rootView.height - spaceFromEdges.toFloat())
    }
  }

  /**
   * Averages up to three recent moves; e.g. 12, 9 and 6 give 9.
   */
  private fun getAverageVelocityX(): Float {
    var sum = 0f
    velocityXQueue.forEach { sum += it }
    // A tap has no MOVE, so its velocity is zero and it flings nowhere.
    return if (velocityXQueue.isEmpty()) 0f else sum.div(velocityXQueue.size)
  }

  private fun getAverageVelocityY(): Float {
    var sum = 0f
    velocityYQueue.forEach { sum += it }
    return if (velocityYQueue.isEmpty()) 0f else sum.div(velocityYQueue.size)
  }

  /**
   * Builds new springs on every call and drives both scale axes toward the given value: 0.98 on
   * DOWN, 1 on UP or CANCEL.
   */
  private fun runScaleSpringAnimation(scale: Float) {
    listOf(DynamicAnimation.SCALE_X, DynamicAnimation.SCALE_Y).forEach { property ->
      SpringAnimation(rootView, property).apply {
        spring = SpringForce(scale)
            .setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY)
            .setStiffness(SpringForce.STIFFNESS_LOW)
        start()
      }
    }
  }
}
