package com.alrenex.etils.eui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView whose drawable is tinted with [customColor], so the colour can be animated. */
class ColorImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

  /** Transparent (no tint) until set. */
  var customColor: Int = Color.TRANSPARENT
    set(value) {
      field = value
      // The tint is applied on every set, so animating customColor repaints each frame.
      setColorFilter(value, PorterDuff.Mode.SRC_IN)
    }
}
