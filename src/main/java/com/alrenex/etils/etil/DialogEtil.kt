/*
 * Builds AlertDialogs with the DefaultDialogTheme style from inflated custom layouts. The
 * overloads that take resource ids or strings all lead to the six-argument getCustomDialogBuilder.
 * The button and input variants then attach buttons and colour them. Button colours are applied
 * only after the dialog is shown, either straight after builder.show() or inside an
 * OnShowListener. Typed text goes back to the caller through DialogEtilListener.
 */
package com.alrenex.etils.etil

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alrenex.etils.R
import com.alrenex.etils.extensions.applyAlpha
import com.alrenex.etils.extensions.color

/**
 * Functions to spawn dialogs and render back the selections
 */

object DialogEtil {

  fun showCustomDialog(context: Context,
                       titleId: Int,
                       descriptionId: Int) {
    val title = context.getString(titleId)
    val description = context.getString(descriptionId)
    showCustomDialog(context, title, description)
  }

  fun showCustomDialog(context: Context,
                       title: String,
                       description: String) {
    val alertDialog = getCustomDialogBuilder(context, title, description).create()
    alertDialog.show()
  }

  fun getCustomDialogBuilder(context: Context,
                             titleId: Int,
                             descriptionId: Int): AlertDialog.Builder {
    val title = context.getString(titleId)
    val description = context.getString(descriptionId)
    return getCustomDialogBuilder(context, title, description)
  }

  fun getCustomDialogBuilder(context: Context,
                             title: String,
                             description: String): AlertDialog.Builder {
    // Passing -1 for both colours and a null drawable keeps the layout's text colours and leaves
    // the image view untouched.
    return getCustomDialogBuilder(context, title, description, -1, -1, null)
  }

  fun getCustomDialogBuilder(context: Context,
                             title: String,
                             description: String,
                             // -1 keeps the layout's default text color
                             titleTextColor: Int,
                             descriptionTextColor: Int,
                             drawable: Drawable?): AlertDialog.Builder {
    val builder = AlertDialog.Builder(context, R.style.DefaultDialogTheme)
    // The layout is inflated with no parent because the builder attaches it through setView below.
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null)

    view.findViewById<ImageView>(R.id.dialog_image).apply {
      // The image view's visibility only changes when a drawable is supplied, so with null it
      // keeps whatever visibility the layout gives it.
      drawable?.let {
        visibility = View.VISIBLE
        setImageDrawable(drawable)
      }
    }
    view.findViewById<TextView>(R.id.title).apply {
      // -1 is the sentinel, and as a colour int it equals opaque white (Color.WHITE), so passing
      // white here keeps the layout colour instead of turning the text white.
      if (titleTextColor != -1) setTextColor(titleTextColor)
      text = title
    }
    view.findViewById<TextView>(R.id.description).apply {
      if (descriptionTextColor != -1) setTextColor(descriptionTextColor)
      text = description
    }
    builder.setView(view)
    return builder
  }

  fun getCustomDialogBuilder(context: Context, titleId: Int, descriptionId: Int, drawable: Drawable): AlertDialog.Builder {
    val resources = context.resources
    val title = resources.getString(titleId)
    val description = resources.getString(descriptionId)
    return getCustomDialogBuilder(context, title, description, -1, -1, drawable)
  }

  fun showCustomDialog(context: Context,
                       titleResId: Int,
                       descriptionResId: Int,
                       positiveButtonTextResId: Int,
                       negativeButtonTextResId: Int,
                       positiveButtonTextColor: Int,
                       negativeButtonTextColor: Int,
                       positiveButtonClickListener: DialogInterface.OnClickListener?,
                       negativeButtonClickListener: DialogInterface.OnClickListener?) {

    // The resource ids become strings in the three-argument builder overload before any buttons
    // are attached.
    val builder = getCustomDialogBuilder(context, titleResId, descriptionResId)
    builder.setPositiveButton(positiveButtonTextResId, positiveButtonClickListener)
    builder.setNegativeButton(negativeButtonTextResId, negativeButtonClickListener)

    // builder.show() creates and shows the dialog in one step, so getButton below returns the
    // buttons that setPositiveButton and setNegativeButton asked for.
    val dialog = builder.show()

    val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
    // The colour arguments go through context.color rather than straight to setTextColor, unlike
    // colorPositiveDialogButton, which takes the colour value as given.
    positiveButton.setTextColor(context.color(positiveButtonTextColor))

    val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
    negativeButton.setTextColor(context.color(negativeButtonTextColor))
  }

  /**
   * Call this only once the dialog has been shown, since getButton returns null before the dialog
   * is created.
   */
  fun colorPositiveDialogButton(dialog: AlertDialog, color: Int) {
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
  }

  fun colorNegativeDialogButton(dialog: AlertDialog, color: Int) {
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
  }

  fun showCustomDialogWithInput(
    context: Context,
    title: String?,
    prefillText: String?,
    hintText: String? = null,
    theme: DialogWithInputTheme = DialogWithInputTheme(),
    dialogEtilListener: DialogEtilListener) {
    val builder = AlertDialog.Builder(context, R.style.DefaultDialogTheme)
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_input, null)
    // The theme background is applied to the inflated view, and backgroundDrawable is applied
    // separately to the window once the dialog shows.
    view.setBackgroundColor(theme.backgroundColor)
    view.findViewById<TextView>(R.id.title).apply {
      text = title
      setTextColor(theme.foregroundColor)
    }
    val dialogEditText = view.findViewById<EditText>(R.id.custom_dialog_input).apply {
      // A null prefill leaves the field empty, while the hint is set even when it is null.
      if (prefillText != null) setText(prefillText)
      setHint(hintText)
      setTextColor(theme.editTextColor)
      setHintTextColor(theme.editHintTextColor)
    }
    view.findViewById<View>(R.id.input_rounded_container).apply {
      setBackgroundColor(theme.roundedInputBackgroundColor)
    }
    // The typed text is read at click time, so the listener receives the current edit rather than
    // the prefill.
    builder.setPositiveButton("OK") { dialogInterface, which ->
      dialogEtilListener.onCustomDialogInputSaved(dialogEditText.text.toString())
      dialogInterface.dismiss()
    }
        .setNeutralButton("Cancel") { dialogInterface, which ->
        }
    builder.setView(view)
    val dialog = builder.create()
    // Button colours and the window background are set here because the buttons only exist once
    // the dialog is showing.
    dialog.setOnShowListener {
      // Focus the input shortly after showing, then move the cursor to the end of the text
      dialogEditText.postDelayed({
        ViewEtil.gainFocus_hack(dialogEditText)

        dialogEditText.postDelayed({
          dialogEditText.setSelection(dialogEditText.text.length)
        }, 200)
      }, 200)
      dialog.window?.setBackgroundDrawable(theme.backgroundDrawable)
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {
        // You can set other theming properties as well
        setTextColor(theme.positiveButtonColor)
      }
      dialog.getButton(AlertDialog.BUTTON_NEUTRAL).apply {
        setTextColor(theme.cancelButtonColor)
      }
    }
    dialog.show()
  }

  interface DialogEtilListener {
    fun onCustomDialogInputSaved(updatedText: String)
  }

  /**
   * Defaults are evaluated left to right, so later ones follow earlier values: setting only
   * foregroundColor to red makes the edit text, hint and positive button red, the cancel button
   * red with applyAlpha(0.4f) and the input background red with applyAlpha(0.2f).
   */
  class DialogWithInputTheme(
      var backgroundColor: Int = Color.WHITE,
      var foregroundColor: Int = Color.BLACK,
      var editTextColor: Int = foregroundColor,
      var editHintTextColor: Int = foregroundColor,
      var positiveButtonColor: Int = foregroundColor,
      var cancelButtonColor: Int = foregroundColor.applyAlpha(0.4f),
      var roundedInputBackgroundColor: Int = foregroundColor.applyAlpha(0.2f),
      var backgroundDrawable: Drawable = GradientDrawable().apply {
        /**
         * The default drawable takes backgroundColor as it stands at construction; changing the
         * var later does not repaint it.
         */
        setColor(backgroundColor)
        cornerRadius = 12f.dpToPx
      })
}
