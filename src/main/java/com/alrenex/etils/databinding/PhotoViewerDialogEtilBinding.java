/*
 * Inflates or wraps photo_viewer_dialog_etil and holds its carbon FrameLayout root, a carbon
 * FrameLayout under the image_container id, and two carbon ImageViews. bind looks up
 * final_load_image_view, first_load_image_view and then image_container, and it builds the binding
 * only if none is missing. The inflate overloads produce the root view that bind receives.
 */
package com.alrenex.etils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.FrameLayout;
import carbon.widget.ImageView;

import com.alrenex.etils.R;

public final class PhotoViewerDialogEtilBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The fields are public and final, so callers reach the views directly, and a binding always
   * points at the views found when bind ran.
   */
  @NonNull
  public final ImageView finalLoadImageView;

  @NonNull
  public final ImageView firstLoadImageView;

  @NonNull
  public final FrameLayout imageContainer;

  private PhotoViewerDialogEtilBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView finalLoadImageView, @NonNull ImageView firstLoadImageView,
      @NonNull FrameLayout imageContainer) {
    this.rootView = rootView;
    this.finalLoadImageView = finalLoadImageView;
    this.firstLoadImageView = firstLoadImageView;
    this.imageContainer = imageContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoViewerDialogEtilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoViewerDialogEtilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that the returned view is the layout's own FrameLayout,
    // which bind casts. Attaching through inflate would hand bind the parent instead.
    View root = inflater.inflate(R.layout.photo_viewer_dialog_etil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoViewerDialogEtilBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.final_load_image_view;
      ImageView finalLoadImageView = ViewBindings.findChildViewById(rootView, id);
      if (finalLoadImageView == null) {
        break missingId;
      }

      id = R.id.first_load_image_view;
      ImageView firstLoadImageView = ViewBindings.findChildViewById(rootView, id);
      if (firstLoadImageView == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      return new PhotoViewerDialogEtilBinding((FrameLayout) rootView, finalLoadImageView,
          firstLoadImageView, imageContainer);
    }
    // This is reached only by a break, when id holds the lookup that returned null. The
    // NullPointerException carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
