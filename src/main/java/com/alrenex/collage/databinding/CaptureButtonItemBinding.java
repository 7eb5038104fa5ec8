/*
 * Binds the capture-button item layout: a LinearLayout root holding a ColorImageView icon, a
 * FontTextView label and an image view. inflate creates the item unattached and hands it to bind,
 * which requires all three children and otherwise throws with the missing view's resource name.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.ImageView;
import carbon.widget.LinearLayout;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.ColorImageView;
import com.alrenex.etils.eui.FontTextView;

public final class CaptureButtonItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorImageView cameraIcon;

  @NonNull
  public final FontTextView collectionLabel;

  @NonNull
  public final ImageView collectionPreviewImage;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private CaptureButtonItemBinding(@NonNull LinearLayout rootView,
      @NonNull ColorImageView cameraIcon, @NonNull FontTextView collectionLabel,
      @NonNull ImageView collectionPreviewImage) {
    this.rootView = rootView;
    this.cameraIcon = cameraIcon;
    this.collectionLabel = collectionLabel;
    this.collectionPreviewImage = collectionPreviewImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptureButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptureButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.capture_button_item, parent, false);
    if (attachToParent) {
      // Valid only with a non-null parent; the one-argument inflate passes null with false, so it
      // never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptureButtonItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the shared throw site below reports the view that actually
    // failed.
    missingId: {
      id = R.id.camera_icon;
      ColorImageView cameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.collection_label;
      FontTextView collectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (collectionLabel == null) {
        break missingId;
      }

      id = R.id.collection_preview_image;
      ImageView collectionPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (collectionPreviewImage == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root; a different root type fails with ClassCastException.
      return new CaptureButtonItemBinding((LinearLayout) rootView, cameraIcon, collectionLabel,
          collectionPreviewImage);
    }
    // Only reached by a break, so id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
