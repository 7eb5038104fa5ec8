/*
 * Binds the specific_collection_cover_item layout, whose carbon LinearLayout root also serves as
 * the collection cover container, to typed fields for a name text and a statistics RecyclerView.
 * inflate builds the layout and calls bind. bind looks up both children by id and either
 * constructs the binding or throws, naming the first id not found.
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
import com.alrenex.etils.eui.FontTextView;

public final class SpecificCollectionCoverItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root instead of looking up a
   * separate child for it.
   */
  @NonNull
  public final LinearLayout collectionCoverContainer;

  @NonNull
  public final FontTextView collectionName;

  @NonNull
  public final RecyclerView collectionStatsRecyclerView;

  private SpecificCollectionCoverItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout collectionCoverContainer, @NonNull FontTextView collectionName,
      @NonNull RecyclerView collectionStatsRecyclerView) {
    this.rootView = rootView;
    this.collectionCoverContainer = collectionCoverContainer;
    this.collectionName = collectionName;
    this.collectionStatsRecyclerView = collectionStatsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecificCollectionCoverItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecificCollectionCoverItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root its layout parameters. Attaching happens through addView only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.specific_collection_cover_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecificCollectionCoverItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is made for the container because the root is the container. This cast therefore
      // cannot produce null, but it throws ClassCastException for a root that is not a carbon
      // LinearLayout.
      LinearLayout collectionCoverContainer = (LinearLayout) rootView;

      // id is assigned before each search so the error path below knows which lookup failed.
      id = R.id.collection_name;
      FontTextView collectionName = ViewBindings.findChildViewById(rootView, id);
      if (collectionName == null) {
        break missingId;
      }

      id = R.id.collection_stats_recycler_view;
      RecyclerView collectionStatsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (collectionStatsRecyclerView == null) {
        break missingId;
      }

      return new SpecificCollectionCoverItemBinding((LinearLayout) rootView,
          collectionCoverContainer, collectionName, collectionStatsRecyclerView);
    }
    // id holds whichever of the two ids was being searched when the break happened. For example,
    // it is R.id.collection_stats_recycler_view if the name was found but the list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
