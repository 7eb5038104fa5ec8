/*
 * Tests DialogEtil's custom and input dialogs and PromotionDialog's show limit on a Robolectric
 * activity. Each test shows a dialog and finds it again through ShadowDialog's latest dialog. It
 * then checks texts, colours and views, and clicks a button. Clicks, dismissals and focus changes
 * are posted to the main looper, so the test idles it before asserting on them. setUp calls
 * AndroidHost.install before it builds the activity, and it does so again before every test.
 */
package com.alrenex.etils

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.alrenex.collage.AndroidHost
import com.alrenex.etils.etil.DialogEtil
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/** Job 15: DialogEtil's custom and input dialogs, PromotionDialog's show limit. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DialogEtilTest {
  private lateinit var activity: AppCompatActivity

  @Before
  fun setUp() {
    AndroidHost.install()
    activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
  }

  /**
   * Each show replaces the latest dialog, so this has to be read right after the show it refers
   * to. The cast throws if the latest dialog is not an AlertDialog.
   */
  private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog
  /**
   * Throws if the dialog has no view with that id, because the found view is forced non-null.
   */
  private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
  /**
   * Lets one second of main-looper time pass, so posted click callbacks, dismissals and focus
   * requests run.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

  @Test
  fun customDialogShowsTextsAndColouredButtons() {
    var closed = false
    // Only the positive button has a listener, which sets closed; the negative listener is null.
    DialogEtil.showCustomDialog(activity, R.string.confirm_app_close_dialog_title,
        R.string.confirm_app_close_dialog_description, R.string.confirm_app_close_dialog_positive_button,
        R.string.confirm_app_close_dialog_negative_button, R.color.confirm_app_close_dialog_positive,
        R.color.collage_blue, { _, _ -> closed = true }, null)
    val dialog = latest()
    assertEquals("Leave the app?", dialog.text(R.id.title))
    assertEquals("Are you sure you want to close the app?", dialog.text(R.id.description))
    // No image is passed here, so the dialog's image view is expected to be GONE.
    assertEquals(View.GONE, dialog.findViewById<ImageView>(R.id.dialog_image)!!.visibility)
    val positive = dialog.getButton(BUTTON_POSITIVE)
    // Pairing the text with the resolved colour lets one assert cover both parts of the button.
    assertEquals("Close" to 0xFFE53935.toInt(), positive.text.toString() to positive.currentTextColor)
    val negative = dialog.getButton(BUTTON_NEGATIVE)
    assertEquals("Stay" to 0xFF1E88E5.toInt(), negative.text.toString() to negative.currentTextColor)
    positive.performClick()
    // Without idling, the listener and dismissal would still be queued and closed would stay
    // false.
    idle()
    assertTrue(closed)
    assertFalse(dialog.isShowing)

    val image = ColorDrawable(Color.RED)
    // The title colour here is Color.BLUE, and a drawable is passed. The image view should then be
    // visible and hold that same drawable instance.
    DialogEtil.getCustomDialogBuilder(activity, "Title", "Text", Color.BLUE, -1, image).show()
    val imageView = latest().findViewById<ImageView>(R.id.dialog_image)!!
    assertEquals(View.VISIBLE to image, imageView.visibility to imageView.drawable)
    assertEquals(Color.BLUE, latest().findViewById<TextView>(R.id.title)!!.currentTextColor)
  }

  @Test
  fun inputDialogReportsTextOnlyOnOk() {
    val saved = mutableListOf<String>()
    val listener = object : DialogEtil.DialogEtilListener {
      override fun onCustomDialogInputSaved(updatedText: String) { saved += updatedText }
    }
    val theme = DialogEtil.DialogWithInputTheme(backgroundColor = Color.BLACK, foregroundColor = Color.WHITE)
    DialogEtil.showCustomDialogWithInput(activity, "Rename", "Garden", "Name", theme, listener)
    // Focus and the cursor position are set after the dialog shows, so the looper must run before
    // they are read.
    idle()
    val dialog = latest()
    val input = dialog.findViewById<EditText>(R.id.custom_dialog_input)!!
    assertEquals("Rename", dialog.text(R.id.title))
    assertEquals(listOf("Garden", "Name"), listOf(input.text.toString(), input.hint.toString()))
    assertTrue(input.hasFocus())
    // 6 is the length of "Garden", so the cursor is expected at the end of the initial text.
    assertEquals(6, input.selectionStart)
    assertEquals(Color.WHITE, dialog.getButton(BUTTON_POSITIVE).currentTextColor)
    // The theme gives only one foreground colour, yet the neutral button is expected in a colour
    // different from the positive button's white.
    assertEquals(0x66FFFFFF, dialog.getButton(BUTTON_NEUTRAL).currentTextColor)
    input.setText("My garden")
    dialog.getButton(BUTTON_POSITIVE).performClick()
    // This second dialog has a null initial text and the default theme. It is left through the
    // neutral button, so its "Other" must never reach the listener.
    DialogEtil.showCustomDialogWithInput(activity, "Rename", null, dialogEtilListener = listener)
    idle()
    latest().findViewById<EditText>(R.id.custom_dialog_input)!!.setText("Other")
    latest().getButton(BUTTON_NEUTRAL).performClick()
    idle()
    // Both dialogs must be gone: the first through OK and the second through the neutral button.
    assertFalse(dialog.isShowing || latest().isShowing)
    // Only the text confirmed with OK is reported.
    assertEquals(listOf("My garden"), saved)
  }

  @Test
  fun promotionDialogShowsAtMostMaxTimes() {
    // A randomly named preferences file has no stored count, so every run starts the limit from
    // zero.
    val prefs = activity.getSharedPreferences(UUID.randomUUID().toString(), 0)
    var accepted = 0
    var declined = 0
    // The promotion allows 2 shows, counted under "promo_shown" in prefs; each button runs its
    // first lambda on click.
    val promotion = PromotionDialog(activity, ColorDrawable(Color.RED), null, "Try noir", "A dark theme",
        PromotionDialog.ButtonInfo("Yes", Color.GREEN, { accepted++ }, {}),
        PromotionDialog.ButtonInfo("Later", Color.GRAY, { declined++ }, {}), 2, prefs, "promo_shown")
    // The first show is allowed, returns true and counts 1.
    assertTrue(promotion.show())
    val dialog = latest()
    assertEquals("Try noir", dialog.text(R.id.promotion_dialog_title))
    assertEquals(Color.GREEN, dialog.getButton(BUTTON_POSITIVE).currentTextColor)
    dialog.getButton(BUTTON_POSITIVE).performClick()
    idle()
    assertEquals(1 to 0, accepted to declined)
    // The second show is still under the limit of 2.
    assertTrue(promotion.show())
    dialog.cancel() // back counts as the negative button
    idle()
    assertEquals(1, declined)
    // A third show is refused, and the stored count stays at the limit of 2.
    assertFalse(promotion.show())
    assertFalse(dialog.isShowing)
    assertEquals(2, prefs.getInt("promo_shown", 0))
  }
}
