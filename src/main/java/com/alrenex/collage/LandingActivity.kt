/*
 * Shows a landing screen that either forwards the user at once or cycles answers in a text view
 * until the start button is tapped. onCreate first sends users to authentication when remote
 * config requires login, then to MainActivity when the seen flag is stored, and only otherwise
 * starts the rotation. The rotation runnable reposts itself on a main-looper handler and keeps
 * lastRandomIndex between runs.
 */
package com.alrenex.collage

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Interpolator
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.animation.PathInterpolatorCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.alrenex.etils.setBouncyClickListener
import com.alrenex.etils.ThemerEtil

import timber.log.Timber

class LandingActivity : AppCompatActivity() {

  @BindView(R.id.want_to_text) @JvmField var mWantToText: TextView? = null
  @BindView(R.id.get_started_button) @JvmField var mGetStartedButton: View? = null

  private var handler: Handler? = null // initialized in `onCreate()`
  private lateinit var wantToAnswers: Array<String>
  private var lastRandomIndex = -1

  companion object {
    /**
     * Control points (.42, 0, 1, 1) make the fade-out ease in, and the fade-in curve below mirrors
     * it as an ease-out.
     */
    private val FADE_OUT_TEXT_INTERPOLATOR: Interpolator = PathInterpolatorCompat.create(.42f, 0f, 1f, 1f)
    private val FADE_IN_TEXT_INTERPOLATOR: Interpolator = PathInterpolatorCompat.create(0f, 0f, .58f, 1f)
    /**
     * This equals the 1500 ms fade-out plus the 1500 ms fade-in, so each answer is fully visible
     * just as the next cycle begins.
     */
    private const val CYCLE_ANSWERS_DELAY = 3000 // ms
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    Timber.d("LandingActivity.onCreate()")
    // This runs before super.onCreate and setContentView, so whatever it applies to the activity
    // is in place before the layout is inflated.
    ThemerEtil.activityOnCreate(this, CollageApplication.sharedPreferences, ThemeHelper.themeValues, ThemeHelper.themeResIds)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.landing_activity)
    ButterKnife.bind(this)
    this.handler = Handler(Looper.getMainLooper())

    if (RemoteConfigUtil.shouldRequireLogin()) {
      startActivity(Intent(this, AuthenticationActivity::class.java))
      finish()
      Analytics.track(Analytics.AUTH_EXPERIMENT_YES_LOGIN)
      return
    } else {
      Analytics.track(Analytics.AUTH_EXPERIMENT_NO_LOGIN)
    }

    // The start button's click handler sets this flag, so returning users skip the rotation
    // entirely.
    if (CollageApplication.getSharedPreferencesBoolean(PreferenceConstants.SEEN_LANDING_ACTIVITY)) {
      gotoMainActivity()
      return
    }

    initRotatingAnswers()
    Analytics.track(Analytics.AUTHENTICATION_SCREEN)
  }

  private fun initRotatingAnswers() {
    wantToAnswers = resources.getStringArray(R.array.iwantto_answers)
    handler!!.post(mCycleWantAnswersRunnable)
  }

  private val mCycleWantAnswersRunnable: Runnable = object : Runnable {
    override fun run() {
      // Pick a random answer that differs from the one currently shown
      var randomIndex: Int
      do {
        // With five answers, values in [0, 4) round to indices 0 through 4. Indices 0 and 4 cover
        // half-width ranges, so they come up half as often as the others.
        randomIndex = Math.round(Math.random() * (wantToAnswers.size - 1)).toInt()
      } while (randomIndex == lastRandomIndex)
      lastRandomIndex = randomIndex
      val nextAnswer = wantToAnswers[randomIndex]
      // The new text is set only in the end action, while the view is fully transparent, so the
      // swap itself is not seen.
      mWantToText!!.animate().alpha(0f).setDuration(1500).setInterpolator(FADE_OUT_TEXT_INTERPOLATOR).withEndAction {
        mWantToText!!.text = nextAnswer
        mWantToText!!.animate().alpha(1f).setDuration(1500).setInterpolator(FADE_IN_TEXT_INTERPOLATOR)
      }
      // Reposts itself on the main looper, so the rotation repeats every 3 s until onDestroy removes
      // it.
      handler!!.postDelayed(this, CYCLE_ANSWERS_DELAY.toLong())
    }
  }

  override fun onResume() {
    super.onResume()

    mGetStartedButton!!.setBouncyClickListener {
      CollageApplication.setSharedPreferencesBoolean(PreferenceConstants.SEEN_LANDING_ACTIVITY, true)
      gotoMainActivity()
    }
  }

  private fun gotoMainActivity() {
    startActivity(Intent(this, MainActivity::class.java))
    finish()
  }

  override fun onPause() {
    super.onPause()
    // This clears the listener set in onResume, so no navigation can start while the activity is
    // paused.
    mGetStartedButton!!.setBouncyClickListener(null)
  }

  override fun onDestroy() {
    super.onDestroy()
    handler?.removeCallbacks(mCycleWantAnswersRunnable)
  }

}
