/*
 * Binds the color picker item: a FrameLayout root and a colorPickerDot FrameLayout found by ID.
 * inflate builds the view unattached and calls bind, which throws a NullPointerException naming
 * color_picker_dot when that view is absent.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.FrameLayout;

import com.alrenex.collage.R;

public final class ColorPickerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout colorPickerDot;

  private ColorPickerItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout colorPickerDot) {
    this.rootView = rootView;
    this.colorPickerDot = colorPickerDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_picker_item, parent, false);
    // Attaching needs a non-null parent; the one-argument inflate passes false, so it never
    // attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPickerItemBinding bind(@NonNull View rootView) {
    int id;
    // Even with a single lookup, the labeled block gives the throw site its ID.
    missingId: {
      id = R.id.color_picker_dot;
      FrameLayout colorPickerDot = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerDot == null) {
        break missingId;
      }

      // The root must be this FrameLayout type; the dot is a separate view from it.
      return new ColorPickerItemBinding((FrameLayout) rootView, colorPickerDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
