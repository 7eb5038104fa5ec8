package com.alrenex.etils

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.alrenex.etils.databinding.NpsSurveyLayoutBinding
import com.alrenex.etils.etil.Etil
import com.alrenex.etils.etil.VibrationEtil
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase

import timber.log.Timber

class NPSSurvey(
  private val mFragmentManager: FragmentManager?,
  private val mFirebaseDatabase: FirebaseDatabase,
  private val mUniqueFirebaseUserId: String,
  @ColorInt private val mForegroundColor: Int,
  @ColorInt private val mBackgroundColor: Int,
  @Px private val mDialogCornerRadius: Int,
  private val mHowLikelyText: String
) {

  private var mDelayRunnable: Runnable? = null

  fun delaySeconds(seconds: Int): NPSSurvey {
    mDelayRunnable = Runnable {
      // The delay counts from show(), not from delaySeconds(). The Handler posts to the looper of
      // the thread that calls show(). For example, 3 seconds becomes 3000 ms.
      Handler().postDelayed({
        launchSurvey()
      }, (seconds * 1000).toLong())
    }

    return this
  }

  private fun launchSurvey() {
    val fragment = NPSSurveyDialogFragment(mFirebaseDatabase, mUniqueFirebaseUserId, mForegroundColor, mBackgroundColor, mDialogCornerRadius, mHowLikelyText)
    // The fragment manager must be non-null by launch time, or this throws. A delayed launch can
    // come after the screen saved its state, so the survey shows once the screen starts again.
    mFragmentManager!!.beginTransaction().add(fragment, NPSSurveyDialogFragment::class.java.simpleName).commitAllowingStateLoss()
  }

  fun show() {
    // If delaySeconds was called, run() only schedules the launch and returns non-null, so the
    // elvis branch is skipped. Without a delay, the survey launches immediately.
    mDelayRunnable?.run() ?: launchSurvey()
  }

  // The defaults give the no-argument constructor that the framework recreates fragments with.
  class NPSSurveyDialogFragment(
    private val mFirebaseDatabase: FirebaseDatabase = FirebaseDatabase.getInstance(),
    private val mUniqueFirebaseUserId: String = "",
    @ColorInt private val mForegroundColor: Int = 0,
    @ColorInt private val mBackgroundColor: Int = 0,
    @Px private val mDialogCornerRadius: Int = 0,
    private val mHowLikelyText: String = ""
  ) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setStyle(DialogFragment.STYLE_NORMAL, R.style.FloatingFullscreenDialogTheme)
      // A recreated survey has lost its values, so it closes.
      if (savedInstanceState != null) dismiss()
    }

    override fun onStart() {
      super.onStart()

      // The dialog window exists by onStart, so the full-screen size is applied here rather than
      // in onCreate.
      dialog!!.window!!.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View? {
      binding = NpsSurveyLayoutBinding.inflate(inflater, container, false)

      val menuContainer = binding.menuContainer
      val highlightCircle = binding.highlightCircle

      // The circle stays hidden until the first touch picks a number.
      highlightCircle.visibility = View.GONE

      menuContainer.cornerRadius = mDialogCornerRadius.toFloat()

      binding.howLikelyText.text = mHowLikelyText

      val gradientDrawable = GradientDrawable()
      gradientDrawable.colors = intArrayOf(resources.getColor(R.color.blue_start_color), resources.getColor(R.color.blue_end_color))
      highlightCircle.background = gradientDrawable

      // A radius far larger than the view's size rounds it into a full circle.
      highlightCircle.cornerRadius = Etil.dpToPx(999).toFloat()

      // Listening to the touch events on the 11 numbers and displaying the blue circle
      // The blue circle will be displayed on parentContainer, and will slide to the correct numberTextView
      // The correct numberTextView is the one whose center x, relative to parentContainer like the touch x, is closest to the touch x
      val parentContainer = binding.npsNumbersContainer
      // This holds exactly 11 entries, one per number. A container with more children would index
      // past the end.
      val childCenterCoords = Array(11) {
        FloatArray(2)
      }
      // finds the center and left edge x of each textView and puts them into `childCenterCoords` as long as the list is ordered in the same way
      parentContainer.setOnTouchListener { view, event ->
        val circleX = if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) event.x else 0f
        Timber.d("\n\nrawX: %s x: %s", event.rawX, event.x)

        when (event.action) {
          // Lifting the finger or a cancelled gesture is consumed without touching the selection, so
          // the last highlighted number stays chosen for submit.
          MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> return@setOnTouchListener true
        }

        // Relative to parentContainer
        var closestDistance = Float.MAX_VALUE
        var closestIndex = -1
        var logStr = ""
        for (i in 0 until parentContainer.childCount) {
          val child = parentContainer.getChildAt(i)
          val childCenterX = child.left + child.width / 2
          logStr += " " + childCenterX.toFloat()
          childCenterCoords[i] = floatArrayOf(childCenterX.toFloat(), child.left.toFloat())
        }

        Timber.d(logStr)

        for (i in childCenterCoords.indices) {
          val distance = Math.abs(childCenterCoords[i][0] - circleX)

          // A strict comparison means a tie keeps the lower index.
          if (distance < closestDistance) {
            closestDistance = distance
            closestIndex = i
          }
        }

        // Check if the survey finger has changed the closest number from the previous iteration of this touch event
        var indexDidChange = false
        // Vibration and the circle animation run only when the nearest number changes, not on
        // every move event.
        if (closestIndex != mCurrentNumber) {
          indexDidChange = true
        }

        mCurrentNumber = closestIndex

        Timber.d("mCurrentNumber: $mCurrentNumber")

        // Only update the ui if the survey finger has changed the closest number from the previous iteration of this touch event.
        if (indexDidChange) {

          VibrationEtil.vibrate(parentContainer)

          // Here's where the MOVING blue circle background changes position
          highlightCircle.visibility = View.VISIBLE
          // Posting waits for layout so the circle's width is known. This centers the circle on the
          // chosen number.
          highlightCircle.post {
            highlightCircle.animate()
                .translationX(childCenterCoords[mCurrentNumber][0] - highlightCircle.width / 2)
                .setDuration(200L)
          }
        }

        return@setOnTouchListener true
      }

      val childCount = parentContainer.childCount
      for (i in 0 until childCount) {
        val childView: View = parentContainer.getChildAt(i)
        // Every child of the numbers container must be a TextView, or this cast throws.
        val textView = childView as TextView
        textView.setTextColor(mForegroundColor)
      }

      val submitButton = binding.submitButton
      submitButton.setBouncyClickListener { v: View ->
        // Without a picked number nothing is saved.
        if (mCurrentNumber != -1) saveSurveyResultsToFirebase(mUniqueFirebaseUserId, mCurrentNumber)
        dismissWithAnimation()
      }

      menuContainer.setBackgroundColor(mBackgroundColor)
      binding.howLikelyText.setTextColor(mForegroundColor)
      binding.submitButtonText.setTextColor(mForegroundColor)
      binding.submitButton.setBackgroundColor(mBackgroundColor)

      return binding.root
    }

    /**
     * -1 means no number has been picked yet.
     */
    private var mCurrentNumber = -1

    private fun saveSurveyResultsToFirebase(uniqueFirebaseUserId: String, number: Int) {
      // There is one entry per user keyed by the sanitized id, so submitting again overwrites that
      // user's earlier score.
      val data = hashMapOf<String, Any>(sanitize(uniqueFirebaseUserId) to number.toLong())
      val surveyResultsRef = mFirebaseDatabase.getReference("survey_results")
      // Merge this user's result so other users' results are kept
      surveyResultsRef.updateChildren(data) { firebaseError: DatabaseError?, _ ->
        if (firebaseError != null) {
          Timber.e("Firebase error %s while trying to save NPS survey results", firebaseError.toString())
          return@updateChildren
        } else {
          Timber.d("Successfully saved NPS survey result")
        }
      }
    }

    private fun dismissWithAnimation() {
      binding.blackCurtainBackground.animate()
          .alpha(0f)
          .setDuration(500L)
          .withEndAction {
            // dismiss() waits for the 500 ms curtain fade, which outlasts the 350 ms menu slide,
            // so both animations finish first.
            dismiss()
          }

      binding.menuContainer.animate()
          .alpha(0f)
          .translationY(Etil.dpToPx(-80).toFloat())
          .setDuration(350L)
    }

    // Replaces characters that aren't allowed in database keys
    private fun sanitize(string: String): String {
      // For example, "a.b#c" becomes "a_b_c". Ids that differ only in these characters map to the
      // same key.
      return string.replace("/", "_")
          .replace(".", "_")
          .replace("#", "_")
          .replace("$", "_")
          .replace("[", "_")
          .replace("]", "_")
    }

    private lateinit var binding: NpsSurveyLayoutBinding
  }

  companion object {
    fun create(
      fragmentManager: FragmentManager?,
      firebaseDatabase: FirebaseDatabase,
      uniqueFirebaseUserId: String,
      @ColorInt foregroundColor: Int,
      @ColorInt backgroundColor: Int,
      @Px dialogCornerRadius: Int,
      howLikelyText: String
    ): NPSSurvey {
      return NPSSurvey(fragmentManager, firebaseDatabase, uniqueFirebaseUserId, foregroundColor, backgroundColor, dialogCornerRadius, howLikelyText)
    }
  }
}
