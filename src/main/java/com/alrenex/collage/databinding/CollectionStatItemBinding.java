/*
 * Binds a stat item layout: a LinearLayout root with two FontTextView children, label and value.
 * inflate builds the item unattached and calls bind, which finds label and then value, throwing
 * with the missing view's resource name if either lookup returns null.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.LinearLayout;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.FontTextView;

public final class CollectionStatItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView label;

  @NonNull
  public final FontTextView value;

  private CollectionStatItemBinding(@NonNull LinearLayout rootView, @NonNull FontTextView label,
      @NonNull FontTextView value) {
    this.rootView = rootView;
    this.label = label;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionStatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionStatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.collection_stat_item, parent, false);
    // When attachToParent is true, parent must be non-null; the view was inflated unattached, so
    // it is added just once, here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionStatItemBinding bind(@NonNull View rootView) {
    int id;
    // If label is missing, value is never looked up and the error names label.
    missingId: {
      id = R.id.label;
      FontTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.value;
      FontTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; other root types fail with ClassCastException.
      return new CollectionStatItemBinding((LinearLayout) rootView, label, value);
    }
    // Only reached by a break, with id naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
