/*
 * Binds the time_item layout, whose only view is its root FontTextView. inflate creates it and
 * bind wraps it, exposing the same view both as the root and as timeTextView.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.FontTextView;

public final class TimeItemBinding implements ViewBinding {
  @NonNull
  private final FontTextView rootView;

  @NonNull
  public final FontTextView timeTextView;

  private TimeItemBinding(@NonNull FontTextView rootView, @NonNull FontTextView timeTextView) {
    this.rootView = rootView;
    this.timeTextView = timeTextView;
  }

  @Override
  @NonNull
  public FontTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.time_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeItemBinding bind(@NonNull View rootView) {
    // There are no id lookups here, so rejecting a null root and the cast below are the only
    // checks bind makes.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view itself, so timeTextView and getRoot() return the same object. A
    // root of any other view type fails this cast.
    FontTextView timeTextView = (FontTextView) rootView;

    return new TimeItemBinding((FontTextView) rootView, timeTextView);
  }
}
