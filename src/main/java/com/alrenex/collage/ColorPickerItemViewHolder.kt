/*
 * Draws one picker row as a rounded dot filled with its color and reports taps with that color to
 * its Listener.
 */
package com.alrenex.collage

import android.graphics.drawable.GradientDrawable

import androidx.recyclerview.widget.RecyclerView

import com.alrenex.collage.databinding.ColorPickerItemBinding
import com.alrenex.etils.setBouncyClickListener
import com.alrenex.etils.etil.dpToPx

class ColorPickerItemViewHolder(
  private val binding: ColorPickerItemBinding,
  private val listener: Listener
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(color: Int) {
    binding.colorPickerDot.background = createGradientDrawable(color)
    // Set again on every bind, so a recycled holder reports the color it now shows.
    binding.root.setBouncyClickListener {
      listener.onColorSelected(color)
    }
  }

  companion object {
    fun createGradientDrawable(color: Int): GradientDrawable {
      val shape = GradientDrawable()
      shape.setColor(color)
      // Far larger than any dot, so the corners round fully.
      val dotRoundedRadius = 999f
      shape.cornerRadius = dotRoundedRadius.dpToPx
      return shape
    }
  }

  interface Listener {
    fun onColorSelected(color: Int)
  }
}
