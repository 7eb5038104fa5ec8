/*
 * Binds main_activity_camera_fragment: a carbon FrameLayout root holding a CameraX PreviewView, a
 * reverse button, a RecyclerView and a plain View under the id flash. The inflate overloads create
 * the tree and pass it to bind, which checks the four children in field order and throws, naming
 * the first absent one.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.FrameLayout;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.ColorImageView;

public final class MainActivityCameraFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * An androidx.camera PreviewView; the binding only holds the reference and does nothing with the
   * camera itself.
   */
  @NonNull
  public final PreviewView cameraPreviewView;

  @NonNull
  public final ColorImageView cameraReverseButton;

  @NonNull
  public final RecyclerView captureButtonRecyclerView;

  /**
   * Declared as a plain View, so any view type under this id is accepted without a
   * ClassCastException.
   */
  @NonNull
  public final View flash;

  private MainActivityCameraFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull PreviewView cameraPreviewView, @NonNull ColorImageView cameraReverseButton,
      @NonNull RecyclerView captureButtonRecyclerView, @NonNull View flash) {
    this.rootView = rootView;
    this.cameraPreviewView = cameraPreviewView;
    this.cameraReverseButton = cameraReverseButton;
    this.captureButtonRecyclerView = captureButtonRecyclerView;
    this.flash = flash;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityCameraFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityCameraFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true the root is added below, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.main_activity_camera_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityCameraFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: if capture_button_recycler_view is missing, the preview and reverse-button lookups
    // have already succeeded, id holds the recycler's id at the break, and flash is never
    // searched.
    missingId: {
      id = R.id.camera_preview_view;
      PreviewView cameraPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewView == null) {
        break missingId;
      }

      id = R.id.camera_reverse_button;
      ColorImageView cameraReverseButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraReverseButton == null) {
        break missingId;
      }

      id = R.id.capture_button_recycler_view;
      RecyclerView captureButtonRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (captureButtonRecyclerView == null) {
        break missingId;
      }

      id = R.id.flash;
      View flash = ViewBindings.findChildViewById(rootView, id);
      if (flash == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a carbon FrameLayout, even though all four
      // children were found.
      return new MainActivityCameraFragmentBinding((FrameLayout) rootView, cameraPreviewView,
          cameraReverseButton, captureButtonRecyclerView, flash);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
