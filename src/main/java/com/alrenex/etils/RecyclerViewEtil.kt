package com.alrenex.etils

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/** Find ViewHolder overlapping with an x,y position */
fun RecyclerView.findViewHolderUnder(x: Float, y: Float): RecyclerView.ViewHolder? {
  // Returns null when no child lies under the point, for example in padding or empty space.
  val childView: View? = findChildViewUnder(x, y)
  return if (childView == null) null else findContainingViewHolder(childView)
}
