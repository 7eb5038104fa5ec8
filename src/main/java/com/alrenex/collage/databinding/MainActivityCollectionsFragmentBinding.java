/*
 * Binds main_activity_collections_fragment: a carbon LinearLayout root containing one required
 * RecyclerView. inflate creates the tree and hands it to bind, which either returns the binding or
 * throws a NullPointerException naming the missing list.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.LinearLayout;

import com.alrenex.collage.R;

public final class MainActivityCollectionsFragmentBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot and holding collectionsRecyclerView somewhere beneath
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView collectionsRecyclerView;

  private MainActivityCollectionsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView collectionsRecyclerView) {
    this.rootView = rootView;
    this.collectionsRecyclerView = collectionsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityCollectionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityCollectionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never given to the inflater; the root is added to the parent afterwards,
    // and only when the flag is true.
    View root = inflater.inflate(R.layout.main_activity_collections_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityCollectionsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A single lookup, so a failure always names collections_recycler_view.
    missingId: {
      id = R.id.collections_recycler_view;
      RecyclerView collectionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (collectionsRecyclerView == null) {
        break missingId;
      }

      // The cast runs only after the lookup succeeds, so a missing list is reported before a wrong
      // root type is detected.
      return new MainActivityCollectionsFragmentBinding((LinearLayout) rootView,
          collectionsRecyclerView);
    }
    // getResourceName turns the stored id into its package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
