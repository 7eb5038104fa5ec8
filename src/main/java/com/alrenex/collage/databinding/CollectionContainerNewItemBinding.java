/*
 * Binds a layout whose FrameLayout root is also its only exposed view. inflate creates the view
 * without attaching it, then bind null-checks and casts it, storing the one object in both
 * rootView and newCollectionContainer.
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

public final class CollectionContainerNewItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout newCollectionContainer;

  private CollectionContainerNewItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout newCollectionContainer) {
    this.rootView = rootView;
    this.newCollectionContainer = newCollectionContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionContainerNewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false, so the item is built with no parent and is never attached here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionContainerNewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.collection_container_new_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionContainerNewItemBinding bind(@NonNull View rootView) {
    // A null view fails here with the message rootView instead of failing at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Needs the root to be this FrameLayout type, otherwise ClassCastException.
    FrameLayout newCollectionContainer = (FrameLayout) rootView;

    return new CollectionContainerNewItemBinding((FrameLayout) rootView,
        newCollectionContainer);
  }
}
