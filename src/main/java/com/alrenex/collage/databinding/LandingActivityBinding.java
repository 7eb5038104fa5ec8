/*
 * Binds landing_activity, whose root is a framework LinearLayout rather than the carbon one used
 * by the other bindings. bind checks the two text views and reuses the root itself as
 * mainContainer, so rootView and mainContainer are always the same object. The inflate overloads
 * create the tree and delegate to bind.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.FontTextView;

public final class LandingActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView getStartedButton;

  /**
   * Same object as rootView; bind assigns it from the root rather than from a search.
   */
  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final FontTextView wantToText;

  private LandingActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FontTextView getStartedButton, @NonNull LinearLayout mainContainer,
      @NonNull FontTextView wantToText) {
    this.rootView = rootView;
    this.getStartedButton = getStartedButton;
    this.mainContainer = mainContainer;
    this.wantToText = wantToText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the explicit addView below does, and it fails if the flag is
    // true while parent is null.
    View root = inflater.inflate(R.layout.landing_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandingActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run get_started_button, then want_to_text; the first null ends the block with id
    // still set to that lookup's value.
    missingId: {
      id = R.id.get_started_button;
      FontTextView getStartedButton = ViewBindings.findChildViewById(rootView, id);
      if (getStartedButton == null) {
        break missingId;
      }

      // No lookup happens here, so this view can never be reported missing, but the cast throws
      // ClassCastException if the root is another type.
      LinearLayout mainContainer = (LinearLayout) rootView;

      id = R.id.want_to_text;
      FontTextView wantToText = ViewBindings.findChildViewById(rootView, id);
      if (wantToText == null) {
        break missingId;
      }

      return new LandingActivityBinding((LinearLayout) rootView, getStartedButton, mainContainer,
          wantToText);
    }
    // The message carries the full resource name of the missing view, in the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
