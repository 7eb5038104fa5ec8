/*
 * Draws a run of text as a pill: a rounded rectangle filled with a diagonal gradient from
 * startColor to endColor, with the text on top in a smaller, shadowed font. getSize reports the
 * run's width as measured with the line's paint. draw fits the pill into that same width, inset by
 * spanPaddingHorizontal on each side and by spanPaddingVertical at top and bottom. The insets,
 * shadow and text size all scale with textSize: for textSize 40, the pill is inset 5.6px sideways
 * and 0.8px vertically, and the text is 30px.
 */
package com.alrenex.collage

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.text.style.ReplacementSpan
import com.alrenex.etils.etil.dpToPx
import com.alrenex.etils.eui.FontCache
import com.alrenex.etils.extensions.attributeColor
import com.alrenex.etils.extensions.color
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * One corner radius shared by every span, from 5f.dpToPx; unlike the insets, it does not scale
 * with textSize.
 */
val CORNER_RADIUS = 5f.dpToPx

class HashtagSpan(
  context: Context,
  private val startColor: Int,
  private val endColor: Int,
  private val textSize: Float
) : ReplacementSpan() {

  val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

  val paddingHorizontal = 0.9f * textSize
  val paddingVertical = 0.1f * textSize
  val shadowRadius = 0.1f * textSize
  val shadowDY = 0.05f * textSize

  val spanPaddingVertical = 0.02f * textSize
  val spanPaddingHorizontal = 0.14f * textSize

  init {
    textPaint.color = context.attributeColor(R.attr.bgPrimary)
    textPaint.textSize = 0.75f * textSize
    textPaint.setShadowLayer(shadowRadius, 0f, shadowDY, context.color(R.color.black_t40))
    textPaint.typeface = FontCache.get(context, 38)
  }

  override fun draw(
    canvas: Canvas,
    text: CharSequence,
    start: Int,
    end: Int,
    x: Float,
    top: Int,
    y: Int,
    bottom: Int,
    paint: Paint
  ) {
    // draw changes the paint passed in, setting it to full opacity and giving it the gradient
    // shader.
    paint.alpha = 255

    /** Bounds for the span background */
    val spanBounds = RectF(
      x + spanPaddingHorizontal,
      top + spanPaddingVertical,
      x + paint.measureText(text, start, end) - spanPaddingHorizontal,
      bottom - spanPaddingVertical
    )

    // The gradient runs from the pill's top-left corner to its bottom-right corner, and CLAMP
    // holds the end colours beyond those points.
    paint.shader = LinearGradient(
      spanBounds.left, spanBounds.top,
      spanBounds.right, spanBounds.bottom,
      startColor, endColor, Shader.TileMode.CLAMP
    )
    canvas.drawRoundRect(spanBounds, CORNER_RADIUS, CORNER_RADIUS, paint)

    Timber.d(
      "spanBounds left " + spanBounds.left + " top " + spanBounds.top + " right " + spanBounds.right + " bottom " + spanBounds.bottom
    )
    Timber.d("text width: " + textPaint.measureText(text, start, end))

    /** Bounds for the text inside the hashtag span */
    val textBoundsRelevantToTheTextOnly = Rect()
    textPaint.getTextBounds(text.toString(), start, end, textBoundsRelevantToTheTextOnly)

    // Horizontal centring uses the glyph bounds measured with textPaint: the offset is half the
    // space the text leaves inside the pill.
    val xPos = (spanBounds.width() - textBoundsRelevantToTheTextOnly.width()) / 2.0f

    val finalHeight = (spanBounds.height() - textBoundsRelevantToTheTextOnly.height()) / 2.0f
    Timber.d("spanBounds.height: " + spanBounds.height() + " smallerBounds.height: " + textBoundsRelevantToTheTextOnly.height() + " = " + finalHeight)
    // The baseline sits 0.15 * textSize above the line's baseline, for example 6px up for textSize
    // 40.
    val textYPos = y.toFloat() + (-textSize * 0.15f)

    canvas.drawText(
      text, start, end,
      spanBounds.left + (xPos), textYPos,
      textPaint
    )
  }

  override fun getSize(
    paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?
  ): Int {
    // The width uses the line's paint rather than textPaint, so the reserved space fits the text
    // at full size. fm is left unchanged, so the line height is not altered.
    return paint.measureText(text, start, end).roundToInt()
  }
}
