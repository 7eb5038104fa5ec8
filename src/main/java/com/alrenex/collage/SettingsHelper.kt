/*
 * Sets up the settings menu screen from its view binding: the theme picker, a time-based lock on
 * the noir theme, logout visibility, and click handlers for sign-in, logout, bug reporting and the
 * store review. init is the only entry point and should be called once after the binding is
 * inflated. Sign-in is requested by posting an event instead of starting a screen directly, so
 * whatever subscribes to GoogleSignInEvent performs the login. Logout signs out of Firebase and
 * replaces the current activity with the authentication screen.
 */
package com.alrenex.collage

import android.app.Activity
import android.content.Context
import android.view.View
import com.alrenex.collage.databinding.MainActivityMenuFragmentBinding
import com.alrenex.collage.util.AuthUtil
import com.alrenex.etils.SettingsThemeControllerEtil
import com.alrenex.etils.etil.DialogEtil
import com.alrenex.etils.etil.IntentEtil
import com.alrenex.etils.extensions.pluralsString
import com.alrenex.etils.extensions.string
import com.alrenex.etils.setBouncyClickListener
import com.google.firebase.auth.FirebaseAuth
import com.instabug.bug.BugReporting
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class SettingsHelper(
  private val binding: MainActivityMenuFragmentBinding,
  private val activity: Activity,
) {
  private val context: Context = activity

  fun init() {
    maybeInitAuthToBackup()

    // Every list passed to the theme controller is parallel: position 0 is the normal theme and
    // position 1 the noir theme.
    val themeLabels = listOf(binding.normalThemeLabel, binding.noirThemeLabel)
    SettingsThemeControllerEtil(
      context = activity,
      preferences = CollageApplication.sharedPreferences,
      themeValues = ThemeHelper.themeValues,
      settingsThemeThumbnails = listOf(binding.normalThemeThumbnail, binding.noirThemeThumbnail),
      settingsThemeActiveCheckmark = binding.settingsThemeCheckmark,
      settingsThemeLabels = themeLabels,
      checkmarkColorResIds = listOf(R.color.normal_theme_checkmark, R.color.noir_theme_checkmark),
      trackingCallbacks = listOf({ Analytics.track(Analytics.NORMAL_THEME_CLICK) }, { Analytics.track(Analytics.NOIR_THEME_CLICK) }),
      trackingEvents = listOf(Analytics.NORMAL_THEME_CLICK, Analytics.NOIR_THEME_CLICK),
      listener = object : SettingsThemeControllerEtil.Listener {

        override fun onThemeOptionClick(themeIndex: Int) {
        }

        override fun onThemeUpdate(themeIndex: Int) {
        }
      },
    )

    initLockedThemes()

    // The logout button is hidden while no user is signed in.
    binding.logoutButton.apply {
      visibility = if (AuthUtil.isLoggedOut()) View.GONE else View.VISIBLE
    }
    initListeners()
  }

  /**
   * For each lock component, measures the time since first_login_millis against that component's
   * unlock period in days. It hides the lock once the time has run out and otherwise fills in the
   * subtitle and dialog text. numDaysToUnlock is read by the container's index, so with one
   * container the noir lock uses the 1-day entry.
   */
  private fun initLockedThemes() {
    val numDaysToUnlock = listOf(1,2,3)
    val lockTexts = listOf(binding.noirThemeLockText)
    val lockComponentContainers = listOf(binding.noirThemeLockComponent)
    lockComponentContainers.forEachIndexed { index, view ->

      val firstLoginMillis = CollageApplication.getSharedPreferencesLong("first_login_millis")
      // These day, hour and minute ages are only logged; the calculation uses numMinutesOld alone.
      val numDaysOld = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - firstLoginMillis).toInt()
      val numHoursOld = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - firstLoginMillis).toInt()
      val numMinutesOld = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - firstLoginMillis).toInt()
      Timber.d("initLockedThemes() numDaysOld=$numDaysOld numHoursOld=$numHoursOld numMinutesOld=$numMinutesOld")

      val days = numDaysToUnlock[index]
      // For example, a 1-day unlock period is 1440 minutes.
      val minutes = TimeUnit.DAYS.toMinutes(days.toLong())
      // The lock shows the largest whole unit of the time remaining, e.g. 30 hours old with a
      // 2-day unlock gives 18 hours left.
      val daysLeftToUnlock = TimeUnit.MINUTES.toDays(minutes - numMinutesOld).toInt()
      val hoursLeftToUnlock = TimeUnit.MINUTES.toHours(minutes - numMinutesOld).toInt()
      // Example: 1-day unlock at 1000 minutes old leaves 440 minutes, which is 0 days and 7 hours,
      // so the hours text shows 7.
      val minutesLeftToUnlock = (minutes - numMinutesOld).toDouble().roundToInt()

      // Once the time has run out the lock is hidden. The branches below also leave both texts
      // empty in that case.
      if (minutesLeftToUnlock <= 0) {
        view.visibility = View.GONE
      }

      var lockSubtitleText = ""
      var dialogText = ""
      // Picks the largest whole unit that is still at least one. For example, 59 minutes left
      // gives 0 days and 0 hours, so the minutes strings are used.
      if (daysLeftToUnlock <= 0) {
        if (hoursLeftToUnlock <= 0) {
          if (minutesLeftToUnlock <= 0) {
            lockSubtitleText = ""
            dialogText = ""
          } else {
            lockSubtitleText = context.pluralsString(R.plurals.locked_theme_until_minutes, minutesLeftToUnlock)
            dialogText = context.pluralsString(R.plurals.locked_theme_dialog_text_minutes, minutesLeftToUnlock)
          }
        } else {
          lockSubtitleText = context.pluralsString(R.plurals.locked_theme_until_hours, hoursLeftToUnlock)
          dialogText = context.pluralsString(R.plurals.locked_theme_dialog_text_hours, hoursLeftToUnlock)
        }
      } else {
        lockSubtitleText = context.pluralsString(R.plurals.locked_theme_until_days, daysLeftToUnlock)
        dialogText = context.pluralsString(R.plurals.locked_theme_dialog_text_days, daysLeftToUnlock)
      }
      lockTexts[index].setText(lockSubtitleText)

      // dialogText is captured when init runs, so the dialog shows the remaining time as of setup,
      // not as of the tap.
      view.setOnClickListener {
        DialogEtil.showCustomDialog(context, context.string(R.string.locked_theme_title), dialogText)
      }

    }
  }

  private fun initListeners() {
    // Asks for confirmation first. Only the positive button tracks the confirmation, signs out and
    // switches screens.
    binding.logoutButton.setBouncyClickListener {
      Analytics.track(Analytics.LOGOUT_BUTTON)
      DialogEtil.getCustomDialogBuilder(
        context,
        R.string.logout_dialog_title,
        R.string.logout_dialog_description)
        .setNegativeButton(R.string.cancel_button_label) { dialog, _ ->
          dialog.dismiss()
        }
        .setPositiveButton(R.string.logout_button_label) { _, _ ->
          Analytics.track(Analytics.LOGOUT_BUTTON_CONFIRMED)
          // Sign-out happens before the authentication screen is launched, so that screen starts
          // with no user signed in.
          FirebaseAuth.getInstance().signOut()
          ActivityHelper.launchActivityAndFinish(activity, AuthenticationActivity::class.java)
        }
        .show()
    }
    binding.reportAProblem.setBouncyClickListener {
      Analytics.track(Analytics.REPORT_PROBLEM_BUTTON)
      // Opens the Instabug bug report flow.
      BugReporting.show(BugReporting.ReportType.BUG)
    }
    binding.reviewTheApp.setBouncyClickListener {
      Analytics.track(Analytics.REVIEW_BUTTON)
      // Opens the store listing for this app's own package name.
      IntentEtil.launchPlayStoreListing(activity, activity.packageName)
    }
  }

  /**
   * Wires only the sign-in button; the login itself is requested through launchLogin.
   */
  private fun maybeInitAuthToBackup() {
    binding.signInButton.setBouncyClickListener {
      launchLogin()
      Analytics.track(Analytics.SETTINGS_AUTHENTICATION_BUTTON)
    }
  }

  private fun launchLogin() {
    // Posts to the default EventBus. Nothing happens unless a subscriber for GoogleSignInEvent is
    // registered.
    EventBus.getDefault().post(GoogleSignInEvent())
  }
}
