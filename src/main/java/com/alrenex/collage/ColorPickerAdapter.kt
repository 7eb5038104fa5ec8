/*
 * Shows a list of color ints as picker rows. Each holder is bound to the color at its position,
 * and its taps are forwarded through an anonymous holder listener to the adapter's Listener, so
 * callers implement only one interface.
 */
package com.alrenex.collage

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alrenex.collage.databinding.ColorPickerItemBinding
import com.alrenex.etils.etil.layoutInflater

class ColorPickerAdapter(
  private val colors: List<Int>,
  private val listener: Listener
) : RecyclerView.Adapter<ColorPickerItemViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorPickerItemViewHolder {
    return ColorPickerItemViewHolder(
        ColorPickerItemBinding.inflate(parent.layoutInflater, parent, false),
        object: ColorPickerItemViewHolder.Listener {
          override fun onColorSelected(color: Int) {
            listener.onColorSelected(color)
          }
        }
    )
  }

  override fun onBindViewHolder(holder: ColorPickerItemViewHolder, position: Int) {
    // Position runs from 0 to colors.size - 1, matching getItemCount.
    holder.bind(colors[position])
  }

  override fun getItemCount(): Int {
    return colors.size
  }

  interface Listener {
    fun onColorSelected(color: Int)
  }
}
