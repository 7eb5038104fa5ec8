/*
 * Wraps the specific_collection_gap_item layout, whose root is a carbon FrameLayout with no bound
 * children, so the binding holds only that root. inflate creates the view, optionally adds it to
 * the parent, and passes it to bind for wrapping.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import carbon.widget.FrameLayout;

import com.alrenex.collage.R;

public final class SpecificCollectionGapItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SpecificCollectionGapItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecificCollectionGapItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecificCollectionGapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.specific_collection_gap_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecificCollectionGapItemBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit null check and the FrameLayout cast below are
    // the only ways bind can reject its input.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SpecificCollectionGapItemBinding((FrameLayout) rootView);
  }
}
