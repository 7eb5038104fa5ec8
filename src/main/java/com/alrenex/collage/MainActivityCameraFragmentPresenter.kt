/*
 * Drives the camera screen. It keeps the views passed to onCreate, fills a horizontal row of
 * capture buttons from a live collections query, and turns taps on the preview into metering
 * points for focus. onCreate must run before anything else, because every view field is lateinit
 * and the adapter callback, touch listener and animations all read them. A capture button press
 * darkens the screen, flies a snapshot of the preview into the pressed button, then passes the
 * collection id to the Listener. onDestroy removes the query registration that onCreate stored.
 */
package com.alrenex.collage

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.MeteringPoint
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.view.PreviewView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import carbon.widget.FrameLayout
import com.alrenex.collage.model.CollectionFS
import com.alrenex.etils.etil.DateEtil
import com.alrenex.etils.etil.ViewEtil
import com.alrenex.etils.etil.dpToPx
import com.alrenex.etils.extensions.drawable
import com.google.firebase.firestore.ListenerRegistration
import timber.log.Timber

class MainActivityCameraFragmentPresenter(private val listener: Listener) {

  private lateinit var context: Context
  private lateinit var cameraPreviewView: PreviewView
  private lateinit var captureButtonRecyclerView: RecyclerView
  private lateinit var flash: View
  private lateinit var rootView: ViewGroup
  /**
   * Null until onCreate stores the handle of the continuous query. The safe call in onDestroy
   * skips the removal if onCreate never ran.
   */
  private var collectionsRegistration: ListenerRegistration? = null

  /**
   * Created with the presenter, but attached to the RecyclerView only in
   * initCaptureButtonRecyclerView, so presses can only arrive after onCreate has set flash and
   * rootView.
   */
  private val captureButtonAdapter = CaptureButtonAdapter(object : CaptureButtonAdapter.Listener {
    override fun onCaptureButtonPress(collectionId: String, captureButton: View) {
      // Both animations start before the listener is told, so the preview bitmap that
      // showPhotoTakenAnimation copies is read at the moment of the press.
      runBlindingAnimation(flash)
      showPhotoTakenAnimation(captureButton, rootView)
      listener.onCaptureButtonPress(collectionId)
    }
  })

  fun onCreate(
      context: Context,
      rootView: ViewGroup,
      flash: View,
      captureButtonRecyclerView: RecyclerView,
      cameraPreviewView: PreviewView
  ) {
    this.context = context
    this.rootView = rootView
    this.flash = flash
    this.captureButtonRecyclerView = captureButtonRecyclerView
    this.cameraPreviewView = cameraPreviewView

    // Each update delivers a collections list, and every item is matched to a button by id, so
    // known collections are updated in place and new ones are appended.
    collectionsRegistration = CollectionsRepo.queryCollectionsContinuously { collections ->
      Timber.d("CameraFragment.onCreateView - got a continuous collections update")
      for (collection in collections) {
        updateOrCreateModel(collection)
      }
    }

    initCaptureButtonRecyclerView()
    initFocusMechanism()
  }

  /** Stops the collections query that onCreate started. */
  fun onDestroy() {
    collectionsRegistration?.remove()
  }

  private fun initCaptureButtonRecyclerView() {
    captureButtonRecyclerView.layoutManager = LinearLayoutManager(
        context,
        LinearLayoutManager.HORIZONTAL,
        false
    )
    captureButtonRecyclerView.adapter = captureButtonAdapter
  }

  /**
   * Installs the tap-to-focus listener only once the preview has a nonzero measured size, either
   * at once or on the first layout pass that reports one, because the metering factory is built
   * from the preview's width and height.
   */
  private fun initFocusMechanism() {
    val touchListener = object : View.OnTouchListener {
      override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // Returning true on ACTION_DOWN claims the gesture so that the matching ACTION_UP is
        // delivered; any other action, such as a move, returns false.
        when (event.action) {
          MotionEvent.ACTION_DOWN -> {}
          MotionEvent.ACTION_UP -> {
            // Rebuilt on each tap from the current view size, so points come out normalized: a tap
            // at (540, 960) on a 1080x1920 preview maps to (0.5, 0.5).
            val factory = SurfaceOrientedMeteringPointFactory(
                cameraPreviewView.width.toFloat(),
                cameraPreviewView.height.toFloat())
            // Feedback is drawn before the focus request, so it appears even when the request
            // fails.
            showFocusTouchFeedback(event.x, event.y)

            val autoFocusPoint = factory.createPoint(event.x, event.y)
            // Only CameraInfoUnavailableException is caught and logged here; any other exception
            // from the listener propagates out of onTouch.
            try {
              listener.onFocusClick(autoFocusPoint)
            } catch (e: CameraInfoUnavailableException) {
              Log.e("Cannot access camera", e.message, e)
            }
          }
          else -> return false
        }
        return true
      }
    }

    if (cameraPreviewView.measuredWidth > 0 && cameraPreviewView.measuredHeight > 0) {
      cameraPreviewView.setOnTouchListener(touchListener)
    }
    else {
      cameraPreviewView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          if (cameraPreviewView.measuredWidth > 0 && cameraPreviewView.measuredHeight > 0) {
            // Unregistering first stops the touch listener from being set again on later layout
            // passes.
            cameraPreviewView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            cameraPreviewView.setOnTouchListener(touchListener)
          }
        }
      })
    }
  }

  /**
   * A collection with an unknown id becomes a new button appended at the end. A known one is
   * changed only when isOutdated reports it; otherwise nothing is notified.
   */
  private fun updateOrCreateModel(collection: CollectionFS) {
    val existingModel = captureButtonAdapter.models.firstOrNull { it.collectionId == collection.id }
    // only display today's image/thumbnail; otherwise show no image
    val isCoverPhotoLatestImage = DateEtil.getYearMonthDay(collection.coverPhotoUpdatedAtMillis) == DateEtil.getTodayYearMonthDay()

    if (existingModel == null) {
      val model = CaptureButtonModel(
          collection.id,
          collection.color,
          collection.darkenedColor,
          collection.name,
          if (isCoverPhotoLatestImage) collection.coverPhotoInternalUri else null,
          if (isCoverPhotoLatestImage) collection.coverPhotoThumbnailUri else null,
          if (isCoverPhotoLatestImage) collection.coverPhotoExternalUri else null,
          collection.coverPhotoUpdatedAtMillis
      )
      captureButtonAdapter.models.add(model)
      // After the add, indexOf finds the last slot, e.g. a list of 3 grows to 4 and the insert is
      // reported at index 3.
      captureButtonAdapter.notifyItemInserted(captureButtonAdapter.models.indexOf(model))
      Timber.d("CameraFragment inserting new model at " + captureButtonAdapter.models.indexOf(model))
    } else if (existingModel.isOutdated(collection)) {
      existingModel.updateFields(collection)
      // These assignments come after updateFields and settle the final URIs: a cover photo updated
      // on an earlier day leaves the button with no image.
      existingModel.coverPhotoInternalUri = if (isCoverPhotoLatestImage) collection.coverPhotoInternalUri else null
      existingModel.coverPhotoThumbnailUri = if (isCoverPhotoLatestImage) collection.coverPhotoThumbnailUri else null
      existingModel.coverPhotoExternalUri = if (isCoverPhotoLatestImage) collection.coverPhotoExternalUri else null
      captureButtonAdapter.notifyItemChanged(captureButtonAdapter.models.indexOf(existingModel))
      Timber.d("CameraFragment updating existing model at " + captureButtonAdapter.models.indexOf(existingModel))
    }
  }


  /**
   * Fades a black overlay to 70% opacity over 100 ms, then back to transparent over another 100
   * ms, about 200 ms in total.
   */
  private fun runBlindingAnimation(flash: View) {
    flash.setBackgroundColor(Color.BLACK)
    // Keeps the overlay from taking focus while it is shown.
    flash.isFocusable = false
    flash.isFocusableInTouchMode = false
    flash.alpha = 0f
    flash
        .animate()
        .setDuration(100L)
        .alpha(0.70f)
        .withEndAction { // like a post-delay
          flash.animate()
              .setDuration(100L)
              .alpha(0f)
        }
  }

  /**
   * Lays a copy of the current preview frame over the whole container and shrinks it to half size
   * over 500 ms. Springs then carry it toward the pressed button while it shrinks to 0.1 and fades
   * out.
   */
  private fun showPhotoTakenAnimation(
      captureButton: View,
      rootContainer: ViewGroup
  ) {
    val photo = ImageView(context)
    // PreviewView.bitmap is null when no frame is available, in which case the image stays empty.
    photo.setImageBitmap(cameraPreviewView.bitmap)
    photo.scaleType = ImageView.ScaleType.CENTER_CROP

    val params = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT).apply {
      gravity = Gravity.CENTER
    }
    rootContainer.addView(photo, params)

    photo
        .animate()
        .setDuration(500L)
        .scaleX(0.5f)
        .scaleY(0.5f)
        .withEndAction {

          // Positions are read only after the 500 ms scale-down, so the offset reflects where the
          // photo sits at that moment.
          val photoX = ViewEtil.getViewCoordInWindow(photo)[0]
          val photoY = ViewEtil.getViewCoordInWindow(photo)[1]
          val endX = ViewEtil.getViewCoordInWindow(captureButton)[0]
          val endY = ViewEtil.getViewCoordInWindow(captureButton)[1]
          // Example: photo at (270, 480) and button at (100, 1700) in the window give a move of
          // (-170, 1220), which is added to photo.x and photo.y as the spring targets.
          val distanceToMoveX = endX - photoX
          val distanceToMoveY = endY - photoY

          // A very low stiffness with medium bouncy damping makes these springs slow, and they can
          // overshoot past 0.1 before settling.
          SpringAnimation(photo, DynamicAnimation.SCALE_X).apply {
            spring = SpringForce(0.1f).apply {
              stiffness = SpringForce.STIFFNESS_VERY_LOW
              dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
            }
            start()
          }
          SpringAnimation(photo, DynamicAnimation.SCALE_Y).apply {
            spring = SpringForce(0.1f).apply {
              stiffness = SpringForce.STIFFNESS_VERY_LOW
              dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
            }
            start()
          }

          // X and Y springs move the photo by the measured distance from its own coordinate, so it
          // flies over the pressed button.
          SpringAnimation(photo, DynamicAnimation.X).apply {
            spring = SpringForce(photo.x + distanceToMoveX).apply {
              stiffness = SpringForce.STIFFNESS_VERY_LOW
              dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
            }
            start()
          }
          SpringAnimation(photo, DynamicAnimation.Y).apply {
            spring = SpringForce(photo.y + distanceToMoveY).apply {
              stiffness = SpringForce.STIFFNESS_VERY_LOW
              dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
            }
            start()
          }

          // The photo view is removed from the root container once it has faded out.
          SpringAnimation(photo, DynamicAnimation.ALPHA).apply {
            spring = SpringForce(0.0f).apply {
              stiffness = SpringForce.STIFFNESS_VERY_LOW
              dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
            }
            // Only this spring's end is tied to removal; the scale and position springs may still
            // be running when the view is detached.
            addEndListener { _, _, _, _ -> rootContainer.removeView(photo) }
            start()
          }
        }
  }

  /**
   * Adds a 100 dp marker centred on (x, y) by subtracting half its size from the translation. If
   * dpToPx gives 300 px, a tap at (500, 800) yields a translation of (350, 650). The coordinates
   * come from the preview's touch event but the view goes into rootView, so the marker lines up
   * only where the two share an origin.
   */
  fun showFocusTouchFeedback(x: Float, y: Float) {
    val focusTouchView = View(context)
    focusTouchView.setBackgroundColor(Color.BLACK)
    focusTouchView.background = context.drawable(R.drawable.touch_feedback)
    val focusTouchViewSize = 100.dpToPx
    val focusTouchViewParams = ViewGroup.LayoutParams(focusTouchViewSize, focusTouchViewSize)
    val halfFocusTouchViewSize = (focusTouchViewSize / 2).toFloat()
    focusTouchView.translationX = x - halfFocusTouchViewSize
    focusTouchView.translationY = y - halfFocusTouchViewSize
    rootView.addView(focusTouchView, focusTouchViewParams)

    // Starting at a tenth of full size lets both scale springs grow the marker to 1.
    focusTouchView.scaleX = 0.1f
    focusTouchView.scaleY = 0.1f

    // With only a final value given, SpringAnimation uses its default spring of medium stiffness
    // and medium bouncy damping.
    SpringAnimation(focusTouchView, DynamicAnimation.SCALE_X, 1f)
        .start()
    // The fade starts once the Y scale spring settles; the view leaves the layout when it ends.
    SpringAnimation(focusTouchView, DynamicAnimation.SCALE_Y, 1f)
        .addEndListener { _, _, _, _ ->
          focusTouchView.animate()
              .setDuration(400L)
              .alpha(0f)
              .withEndAction { rootView.removeView(focusTouchView) }
        }
        .start()
  }

  /**
   * onFocusClick may throw CameraInfoUnavailableException, which the touch listener catches.
   * onCaptureButtonPress receives the pressed collection's id after the animations start.
   */
  interface Listener {
    fun onFocusClick(autoFocusPoint: MeteringPoint)
    fun onCaptureButtonPress(collectionId: String)
  }

}
