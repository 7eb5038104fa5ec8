/*
 * Binds the specific_collection_item_item layout: a carbon FrameLayout root holding a day-number
 * text and a carbon ImageView. inflate builds the view and passes it to bind. bind finds both
 * children by id and throws, naming the first missing id, if either is absent.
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
import carbon.widget.ImageView;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.FontTextView;

public final class SpecificCollectionItemItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FontTextView collectionItemDayNumber;

  @NonNull
  public final ImageView collectionItemImage;

  private SpecificCollectionItemItemBinding(@NonNull FrameLayout rootView,
      @NonNull FontTextView collectionItemDayNumber, @NonNull ImageView collectionItemImage) {
    this.rootView = rootView;
    this.collectionItemDayNumber = collectionItemDayNumber;
    this.collectionItemImage = collectionItemImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecificCollectionItemItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecificCollectionItemItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is added with addView instead, so
    // a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.specific_collection_item_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecificCollectionItemItemBinding bind(@NonNull View rootView) {
    // Set before each search so the code after the labeled block can report which view was not
    // found.
    int id;
    missingId: {
      id = R.id.collection_item_day_number;
      FontTextView collectionItemDayNumber = ViewBindings.findChildViewById(rootView, id);
      if (collectionItemDayNumber == null) {
        break missingId;
      }

      // This lookup runs only after the day-number view was found, so a layout missing both views
      // reports collection_item_day_number.
      id = R.id.collection_item_image;
      ImageView collectionItemImage = ViewBindings.findChildViewById(rootView, id);
      if (collectionItemImage == null) {
        break missingId;
      }

      // A root that is not a carbon FrameLayout fails this cast with ClassCastException, even
      // though both children were found.
      return new SpecificCollectionItemItemBinding((FrameLayout) rootView,
          collectionItemDayNumber, collectionItemImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
