/*
 * Binds a layout whose root is itself the RecyclerView, so no child lookup is needed. bind rejects
 * a null view, casts it, and stores the same object both as the root and as
 * specificCollectionRecyclerView. inflate creates the view unattached and then calls bind.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alrenex.collage.R;

public final class CollectionContainerExistingItemBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView specificCollectionRecyclerView;

  private CollectionContainerExistingItemBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView specificCollectionRecyclerView) {
    this.rootView = rootView;
    this.specificCollectionRecyclerView = specificCollectionRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionContainerExistingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionContainerExistingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.collection_container_existing_item, parent, false);
    // Passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionContainerExistingItemBinding bind(@NonNull View rootView) {
    // This check is explicit because no lookup would catch a null here; the message is only the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView specificCollectionRecyclerView = (RecyclerView) rootView;

    return new CollectionContainerExistingItemBinding((RecyclerView) rootView,
        specificCollectionRecyclerView);
  }
}
