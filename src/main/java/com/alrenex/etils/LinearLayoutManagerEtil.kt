package com.alrenex.etils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager whose strip measures at least minWidth pixels wide when the RecyclerView
 * wraps its content, so a short strip still spans that width.
 */
class LinearLayoutManagerEtil(
  context: Context,
  orientation: Int,
  reverseLayout: Boolean,
  private val minWidth: Int
) : LinearLayoutManager(context, orientation, reverseLayout) {

  /**
   * The larger value wins: with minWidth 300 and a view minimum of 0, the strip is at least 300
   * wide.
   */
  override fun getMinimumWidth(): Int = maxOf(super.getMinimumWidth(), minWidth)

}
