/*
 * Binds the camera layout's ConstraintLayout root, capture button, PreviewView and gallery
 * RecyclerView into final fields. Both inflate overloads end in bind, which checks the three
 * children in order and either builds the binding or throws naming the first missing ID.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.FrameLayout;

import com.alrenex.collage.R;

public final class CameraActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout cameraCaptureButton;

  @NonNull
  public final PreviewView cameraViewfinder;

  @NonNull
  public final RecyclerView galleryRecyclerView;

  private CameraActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cameraCaptureButton, @NonNull PreviewView cameraViewfinder,
      @NonNull RecyclerView galleryRecyclerView) {
    this.rootView = rootView;
    this.cameraCaptureButton = cameraCaptureButton;
    this.cameraViewfinder = cameraViewfinder;
    this.galleryRecyclerView = galleryRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument defers attaching, so the parent only shapes layout params; attaching, if
    // requested, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.camera_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, so when several views are missing the error names the
    // earliest, for example the capture button before the viewfinder.
    missingId: {
      id = R.id.camera_capture_button;
      FrameLayout cameraCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraCaptureButton == null) {
        break missingId;
      }

      id = R.id.camera_viewfinder;
      PreviewView cameraViewfinder = ViewBindings.findChildViewById(rootView, id);
      if (cameraViewfinder == null) {
        break missingId;
      }

      id = R.id.gallery_recycler_view;
      RecyclerView galleryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (galleryRecyclerView == null) {
        break missingId;
      }

      // The root cast succeeds only when the layout's root is a ConstraintLayout.
      return new CameraActivityBinding((ConstraintLayout) rootView, cameraCaptureButton,
          cameraViewfinder, galleryRecyclerView);
    }
    // Reached only through a break, with id holding the unmatched ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
