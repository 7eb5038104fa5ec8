/*
 * Builds one promotional AlertDialog at construction, with a logo, title, description and two
 * buttons. It is shown only while a counter stored under numTimesShownPrefKey stays below
 * maxTimesToShow. Each button runs its optional click action and then its logging action, and a
 * cancel runs the negative pair. show() reads the counter, shows the dialog, colors the buttons
 * and saves the counter plus one.
 */
package com.alrenex.etils

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit

import com.alrenex.etils.etil.DialogEtil
import com.alrenex.etils.etil.Etil

class PromotionDialog(
  private val c: Context,
  private val logo: Drawable,
  private val logoSizeOverride: Int?,
  private val title: String,
  private val description: String,
  private val positiveButtonInfo: ButtonInfo,
  private val negativeButtonInfo: ButtonInfo,
  private val maxTimesToShow: Int,
  private val sharedPreferences: SharedPreferences,
  private val numTimesShownPrefKey: String
) {

  /**
   * Created once in init, so every show call reuses this same instance.
   */
  private val dialog: AlertDialog

  data class ButtonInfo(
    val text: String,
    @ColorInt val textColor: Int,
    val buttonClick: Runnable?,
    val buttonClickLogging: Runnable
  )

  init {
    @SuppressLint("InflateParams")
    val builder = DialogEtil.getCustomDialogBuilder(c, title, description)

    val view = c.layoutInflater().inflate(R.layout.promotion_dialog, null)

    builder.setView(view)

    val promotionLogo = view.findViewById<ImageView>(R.id.promotion_dialog_logo)
    promotionLogo.setImageDrawable(logo)

    /**
     * Width and height share one value, so the logo is square. The override goes straight into the
     * layout params, which take pixels, and 70 dp is the default.
     */
    promotionLogo.layoutParams.width = logoSizeOverride ?: Etil.dpToPx(70)
    promotionLogo.layoutParams.height = logoSizeOverride ?: Etil.dpToPx(70)

    view.findViewById<TextView>(R.id.promotion_dialog_title).setText(title)
    view.findViewById<TextView>(R.id.promotion_dialog_description).setText(description)

    builder.setPositiveButton(positiveButtonInfo.text) { dialog, which ->
      positiveButtonInfo.buttonClick?.run()
      positiveButtonInfo.buttonClickLogging.run()
    }

    // TODO: Add a method to set a custom listener for this
    builder.setNegativeButton(negativeButtonInfo.text) { dialog, which ->
      negativeButtonInfo.buttonClick?.run()
      negativeButtonInfo.buttonClickLogging.run()
    }

    // A dismissal by back or an outside tap counts as the "negative" button
    builder.setOnCancelListener {
      negativeButtonInfo.buttonClick?.run()
      negativeButtonInfo.buttonClickLogging.run()
    }

    dialog = builder.create()
  }

  fun show(): Boolean {
    // Limit how many times the dialog is shown to the user.
    val numOfTimesUserWasBugged = sharedPreferences.getInt(numTimesShownPrefKey, 0)

    // With maxTimesToShow 3 and nothing stored, the first three calls show at counts 0, 1 and 2
    // and store 1, 2 and 3; the fourth call reads 3 and returns false. A limit of zero or less
    // never shows the dialog.
    if (numOfTimesUserWasBugged < maxTimesToShow) {
      dialog.show()

      // The buttons can only be fetched after dialog.show(), so their colors are applied
      // afterwards.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveButtonInfo.textColor)
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeButtonInfo.textColor)

      sharedPreferences.edit {
        putInt(numTimesShownPrefKey, numOfTimesUserWasBugged + 1)
      }
      return true // dialog was shown!
    } else {
      return false // dialog was not shown
    }
  }

  /**
   * Declared inside the class, so this extension is usable only here; init uses it to inflate the
   * layout.
   */
  fun Context.layoutInflater(): LayoutInflater = LayoutInflater.from(this)

}
