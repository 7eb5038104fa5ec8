/*
 * Shows one editable property in a list row: its name, its value rounded to two decimals when it
 * is a floating-point number, and left and right buttons that pass each click, with this holder
 * and the property, to a Listener.
 */
package com.alrenex.etils.etil

import androidx.recyclerview.widget.RecyclerView
import com.alrenex.etils.databinding.ViewLiveEditorItemBinding
import com.alrenex.etils.setBouncyClickListener
import java.math.BigDecimal
import java.math.RoundingMode

class ViewLiveEditorViewHolder(private val binding: ViewLiveEditorItemBinding, private val listener: Listener) :
  RecyclerView.ViewHolder(binding.root) {

  lateinit var model: ViewLiveEditorModel

  fun bind(model: ViewLiveEditorModel) {
    this.model = model
    binding.viewLiveEditorPropertyName.text = model.propertyName
    updateValueText(model.propertyValue)
    initListeners()
  }

  /**
   * A Float goes through double first, so 0.7f, held as 0.699999988…, shows as 0.70; values of
   * other types show their own text.
   */
  private fun updateValueText(propertyValue: Any) {
    var value: Any = propertyValue
    if (value is Float) {
      value = BigDecimal(value.toDouble()).setScale(2, RoundingMode.HALF_EVEN)
    } else if (value is Double) {
      value = BigDecimal(value).setScale(2, RoundingMode.HALF_EVEN)
    }
    binding.viewLiveEditorPropertyValue.text = "$value"
  }

  /**
   * The click lambdas read model when clicked, so after a rebind they report the newest bound
   * property.
   */
  private fun initListeners() {
    binding.leftButton.setBouncyClickListener {
      listener.onLeftButtonClick(this, model.property)
    }
    binding.rightButton.setBouncyClickListener {
      listener.onRightButtonClick(this, model.property)
    }
  }

  interface Listener {
    fun onLeftButtonClick(viewHolder: ViewLiveEditorViewHolder, property: LiveEditorProperty)
    fun onRightButtonClick(viewHolder: ViewLiveEditorViewHolder, property: LiveEditorProperty)
  }
}
