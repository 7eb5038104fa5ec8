/*
 * Records named app events. track writes a debug log line, then sends the event to Firebase
 * Analytics and to Amplitude. It also passes the event to AnalyticsFS, which bumps a per-event
 * count document in Firestore. The constants below are the event names callers pass in, and each
 * string is used unchanged as the Firestore document id under the analytics collection.
 */
package com.alrenex.collage

import com.amplitude.api.Amplitude
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber

object Analytics {

  @JvmStatic
  fun track(event: String) {
    Timber.d("Logging event: $event")
    val applicationContext = CollageApplication.sApplicationContext

    // No parameters are attached to the Firebase event; only its name is logged.
    FirebaseAnalytics.getInstance(applicationContext).logEvent(event, null)

    val amplitude = Amplitude.getInstance()
    amplitude.logEvent(event)

    // The Firestore update is asynchronous, so track returns before it finishes; a missing
    // document is then created with count 1.
    AnalyticsFS.incrementCount(event)
  }

  /* Event names */
  const val NEW_HABIT_DIALOG_OPEN = "new_habit_dialog_open"
  const val NEW_HABIT_SAVE_BUTTON = "new_habit_save_button"
  const val NEW_HABIT_REMINDER = "new_habit_reminder"
  const val HABIT_DOT_NEW_DAY_AS_COMPLETED = "habit_dot_new_day_as_completed"
  const val HABIT_DOT_LONG_CLICK_TO_UNMARK = "habit_dot_long_click_to_unmark"

  /**
   * Changing any of these values starts a fresh count, because the string is both the analytics
   * event name and the Firestore document id.
   */
  const val TYPED_1_CHARACTER = "typed_1_character"
  const val TYPED_10_CHARACTER = "typed_10_character"
  const val TYPED_20_CHARACTER = "typed_20_character"
  const val TYPED_30_CHARACTER = "typed_30_character"
  const val TYPED_40_CHARACTER = "typed_40_character"

  const val DOT_COMPLETED = "dot_completed"
  const val DOT_NOT_COMPLETED = "dot_not_completed"

  const val NOTES_PHOTO_TAKEN = "notes_photo_taken"
  const val NOTES_PHOTO_CANCELLED = "notes_photo_cancelled"

  const val SETTINGS_AUTHENTICATION_BUTTON = "settings_authentication_button"

  const val DOT_TEXT_PHOTO_FRAGMENT_SHOWN = "dot_text_photo_fragment_shown"

  const val REPORT_PROBLEM_BUTTON = "report_problem_button"

  const val MAIN_ACTIVITY_OPEN = "main_activity_open"

  const val REVIEW_BUTTON = "review_button"

  const val GRADIENT_THEME_SELECTED = "gradient_theme_selected"
  const val SOLID_THEME_SELECTED = "solid_theme_selected"
  const val DAY_THEME_SELECTED = "day_theme_selected"
  const val NIGHT_THEME_SELECTED = "night_theme_selected"
  const val DUSK_THEME_SELECTED = "dusk_theme_selected"

  const val AUTHENTICATION_SCREEN = "authentication_screen"
  const val SIGNUP_LOGIN_BUTTON = "signup_login_button"
  const val AUTHENTICATION_BUTTON = "authentication_button"
  const val LOGIN_BUTTON = "login_button"
  const val LOGOUT_BUTTON = "logout_button"
  const val LOGOUT_BUTTON_CONFIRMED = "logout_button_confirmed"
  const val GOOGLE_SIGN_IN_FAIL = "google_sign_in_fail"

  const val ANALYTICS_BUTTON = "analytics_button"

  const val AUTH_EXPERIMENT_NO_LOGIN = "auth_experiment_no_login"
  const val AUTH_EXPERIMENT_YES_LOGIN = "auth_experiment_yes_login"

  const val NUM_GRATITUDE_SELFIES = "num_gratitude_selfies"

  const val GRATITUDE_SELFIE_RETAKE_PICTURE = "gratitude_selfie_retake_picture"
  const val GRATITUDE_SELFIE_CAPTION_NEW_DIALOG = "gratitude_selfie_caption_new_dialog"
  const val GRATITUDE_SELFIE_CAPTION_EDIT_DIALOG = "gratitude_selfie_caption_edit_dialog"
  const val GRATITUDE_SELFIE_NEW_PICTURE = "gratitude_selfie_new_picture"
  const val GRATITUDE_SELFIE_SAVED_PICTURE = "gratitude_selfie_saved_picture"
  const val JOURNAL_PROMPT_SAVED_PICTURE = "journal_prompt_saved_picture"

  // New color themes
  const val PASTEL_THEME_CLICK = "pastel_theme_click"
  const val NORMAL_THEME_CLICK = "normal_theme_click"
  const val NOIR_THEME_CLICK = "noir_theme_click"
  const val COLOR_THEME_CLICK = "color_theme_click"

  /**
   * Event names are lowercase with underscores, the form Firebase Analytics accepts for event
   * names.
   */
  const val PROMPT_CAMERA_CLICK = "prompt_camera_click"
  const val PROMPT_CAMERA_SUCCESS = "prompt_camera_success"
  const val PROMPT_CAMERA_FAILURE = "prompt_camera_failure"
}
