/*
 * Fills RecyclerView rows from the models list, with one CaptureButtonViewHolder per
 * CaptureButtonModel. Each holder gets its own listener object that forwards presses to the
 * adapter's listener, so a caller handles every button press in one place.
 */
package com.alrenex.collage

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.CaptureButtonItemBinding
import com.alrenex.etils.etil.layoutInflater

class CaptureButtonAdapter(private val listener: Listener) :
    RecyclerView.Adapter<CaptureButtonViewHolder>() {

  interface Listener {
    fun onCaptureButtonPress(collectionId: String, captureButton: View)
  }

  /**
   * Replacing or editing this list does not notify the RecyclerView, because nothing here calls a
   * notify method, so the caller has to do that after each change.
   */
  var models: MutableList<CaptureButtonModel> = ArrayList()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaptureButtonViewHolder {
    val binding = CaptureButtonItemBinding.inflate(parent.layoutInflater, parent, false)
    return CaptureButtonViewHolder(binding, object : CaptureButtonViewHolder.Listener {
      override fun onCaptureButtonPress(collectionId: String, captureButton: View) {
        listener.onCaptureButtonPress(collectionId, captureButton)
      }
    })
  }

  override fun onBindViewHolder(holder: CaptureButtonViewHolder, position: Int) {
    holder.bind(models[position])
  }

  override fun getItemCount(): Int = models.size
}
