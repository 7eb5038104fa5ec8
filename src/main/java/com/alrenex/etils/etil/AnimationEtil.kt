/*
 * A singleton of view animation helpers built on ViewPropertyAnimator, ValueAnimator,
 * ObjectAnimator and SpringAnimation. The touch-feedback methods chain two steps: the first moves
 * a property to a target, and its end action starts a second step that returns the property to
 * rest (rotation 0, scale 1, translation 0). The value-based helpers pass each animated frame into
 * the view's layout params or into a caller's callback. Each call starts its animation at once and
 * returns nothing.
 */
package com.alrenex.etils.etil

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

object AnimationEtil {

  /**
   * The return step is in withEndAction, which ViewPropertyAnimator skips if the first step is
   * cancelled, so in that case the view keeps its rotation.
   */
  @JvmStatic
  fun animateTouchFeedbackRotationY(v: View, duration: Int, rotationY: Float) {
    v.animate()
        .setDuration(duration.toLong())
        .rotationY(rotationY)
        .withEndAction {
          v.animate()
              .setDuration(duration.toLong())
              .rotationY(0f)
        }
  }

  @JvmStatic
  fun animateTouchFeedbackRotationX(v: View, duration: Int, rotationX: Float) {
    v.animate()
        .setDuration(duration.toLong())
        .rotationX(rotationX)
        .withEndAction {
          v.animate()
              .setDuration(duration.toLong())
              .rotationX(0f)
        }
  }

  /**
   * The whole feedback lasts twice the duration. For example, 100 ms shrinks the view for 100 ms
   * and restores it over another 100 ms.
   */
  @JvmStatic
  fun animateTouchFeedbackScale(v: View, duration: Int, scale: Float) {
    v.animate()
        .setDuration(duration.toLong())
        .scaleX(scale)
        .scaleY(scale)
        .withEndAction {
          v.animate()
              .setDuration(duration.toLong())
              .scaleX(1f)
              .scaleY(1f)
        }
  }


  fun animateTouchFeedbackTranslationX(v: View, duration: Int, translationX: Float) {
    v.animate()
        .setDuration(duration.toLong())
        .translationX(translationX)
        .withEndAction {
          v.animate()
              .setDuration(duration.toLong())
              .translationX(0f)
        }
  }

  fun animateTouchFeedbackTranslationY(v: View, duration: Int, translationY: Float) {
    v.animate()
        .setDuration(duration.toLong())
        .translationY(translationY)
        .withEndAction {
          v.animate()
              .setDuration(duration.toLong())
              .translationY(0f)
        }
  }

  /**
   * The timings are fixed, unlike the methods above. With the default 0.8, a 100 px view shrinks
   * to 80 px in 80 ms and returns over 150 ms.
   */
  @JvmStatic
  @JvmOverloads
  fun runTouchFeedbackAnimation(v: View, scale: Float = .8f) {
    v.animate()
        .scaleX(scale)
        .scaleY(scale)
        .setDuration(80)
        .withEndAction {
          v.animate()
              .scaleX(1f)
              .scaleY(1f)
              .setDuration(150)
        }
  }

  /**
   * startHeight defaults to the view's current laid-out height, so a view that has not been
   * measured yet starts from 0.
   */
  @JvmStatic
  @JvmOverloads
  fun animateViewHeight(v: View,
      startHeight: Int = v.height,
      targetHeight: Int,
      duration: Long,
      interpolator: Interpolator? = null,
      onAnimateEndRunnable: Runnable? = null) {
    val animator = ValueAnimator.ofInt(startHeight, targetHeight)
    // A null interpolator makes ValueAnimator interpolate linearly. For example, 0 to 200 over 400
    // ms gives 100 at 200 ms.
    animator.interpolator = interpolator
    animator.addUpdateListener {
      // The layout params are set back on the view on each frame so the view requests a new
      // layout. Changing the height field alone would not resize the view on screen.
      val layoutParams = v.layoutParams
      layoutParams.height = it.animatedValue as Int
      v.layoutParams = layoutParams
    }
    animator.addListener(object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animation: Animator) { }
      // Android calls onAnimationEnd after onAnimationCancel too, so the runnable also runs when
      // the animation is cancelled.
      override fun onAnimationEnd(animation: Animator) {
        onAnimateEndRunnable?.run()
      }
      override fun onAnimationCancel(animation: Animator) { }
      override fun onAnimationStart(animation: Animator) { }
    })
    animator.duration = duration
    animator.start()
  }

  @JvmStatic
  @JvmOverloads
  fun showAndAnimateViews(views: Array<View?>, duration: Long = 800) {
    for (view in views) {
      if (view == null) continue
      // Alpha is reset first so the fade always covers the full 0 to 1 range, even for a view that
      // was already partly visible.
      view.alpha = 0f
      view.animate()
          .alpha(1f).duration = duration
    }
  }

  @JvmStatic
  @JvmOverloads
  fun hideAndAnimateViews(views: Array<View?>, duration: Long = 800) {
    for (view in views) {
      if (view == null) continue
      view.alpha = 1f
      view.animate()
          .alpha(0f).duration = duration
    }
  }

  @JvmStatic
  @JvmOverloads
  fun runSpringAnimation(
      v: View,
      property: DynamicAnimation.ViewProperty,
      finalPosition: Float? = null,
      springForce: (() -> SpringForce)? = null) {
    // With no finalPosition, springForce must supply a spring that has a final position, or start
    // fails. A supplied spring replaces the one built from finalPosition.
    val animation = if (finalPosition != null) {
      SpringAnimation(v, property, finalPosition)
    } else {
      SpringAnimation(v, property)
    }

    if (springForce != null) {
      animation.spring = springForce()
    }

    animation.start()
  }

  fun runSpringAnimationBackToOrigin(
      v: View,
      property: DynamicAnimation.ViewProperty,
      initialPosition: Float,
      finalPosition: Float) {

    // The canceled flag is ignored, so the return spring to initialPosition starts whether the
    // first spring settled or was cancelled.
    SpringAnimation(v, property, finalPosition)
        .addEndListener(
            { animation, canceled, value, velocity ->
              SpringAnimation(v, property, initialPosition).start() // and back we go
            }
        ).start()
  }

  fun repeatingScaleAnimation(v: View, scaleAmount: Float) {
    // Each holder has a single value, so the scale animates from its current value to scaleAmount.
    // It then reverses forever, taking 1500 ms for each direction.
    val pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, scaleAmount)
    val pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleAmount)
    ObjectAnimator.ofPropertyValuesHolder(v, pvhX, pvhY).apply {
      repeatCount = ValueAnimator.INFINITE
      repeatMode = ValueAnimator.REVERSE
      duration = 1500
    }.start()
  }

  fun animateColorRange(
      startColor: Int,
      endColor: Int,
      duration: Long,
      progressCallback: (color: Int) -> Unit) {
    val animator = ValueAnimator.ofFloat(0f, 1f)
    animator.duration = duration
    // The fraction runs from 0 to 1. Each frame passes that fraction's blend of the two colors
    // from ColorEtil to progressCallback.
    animator.addUpdateListener {
      val newColor = ColorEtil.getIntermediateColor(startColor, endColor, it.animatedValue as Float)
      progressCallback(newColor)
    }
    animator.start()
  }

  fun animateValues(
      start: Float,
      end: Float,
      duration: Long = 1000,
      endCallback: (() -> Unit)? = null,
      callback: (Float) -> Unit) {
    ValueAnimator.ofFloat(start, end).apply {
      this.duration = duration
      addUpdateListener { callback(it.animatedValue as Float) }
      // The listener is added only when endCallback is given. Like animateViewHeight, it also
      // fires after a cancel.
      if (endCallback != null) {
        addListener(
            object: Animator.AnimatorListener {
              override fun onAnimationRepeat(animator: Animator) {}
              override fun onAnimationEnd(animator: Animator) {
                endCallback()
              }
              override fun onAnimationCancel(animator: Animator) {}
              override fun onAnimationStart(animator: Animator) {}
            }
        )
      }
      start()
    }
  }

}
