/*
 * Binds the authentication layout's views into typed final fields. Callers either inflate, which
 * creates the layout and then runs bind, or call bind on an existing view. bind looks up each
 * required child and throws if any is missing, so a returned binding has every field non-null.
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
import carbon.widget.LinearLayout;

import com.alrenex.collage.R;

public final class AuthenticationActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills this and rootView with the same cast view, so both name one
   * object.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final LinearLayout createAccountButton;

  @NonNull
  public final FrameLayout loadingScreen;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final FrameLayout rootView;

  private AuthenticationActivityBinding(@NonNull FrameLayout rootView_,
      @NonNull ImageView backgroundImage, @NonNull LinearLayout createAccountButton,
      @NonNull FrameLayout loadingScreen, @NonNull LinearLayout mainContainer,
      @NonNull FrameLayout rootView) {
    this.rootView_ = rootView_;
    this.backgroundImage = backgroundImage;
    this.createAccountButton = createAccountButton;
    this.loadingScreen = loadingScreen;
    this.mainContainer = mainContainer;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static AuthenticationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated with false so the parent only supplies layout params, then added by hand
   * when asked; parent must be non-null whenever attachToParent is true, or addView throws.
   */
  @NonNull
  public static AuthenticationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.authentication_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticationActivityBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out with id still holding the ID that was not
    // found, so one throw site can name it.
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.create_account_button;
      LinearLayout createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.loading_screen;
      FrameLayout loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // The cast expects the layout's root to be this FrameLayout type; any other root gives
      // ClassCastException, not the missing-view error.
      FrameLayout rootView_ = (FrameLayout) rootView;

      return new AuthenticationActivityBinding((FrameLayout) rootView, backgroundImage,
          createAccountButton, loadingScreen, mainContainer, rootView_);
    }
    // getResourceName turns the numeric ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
