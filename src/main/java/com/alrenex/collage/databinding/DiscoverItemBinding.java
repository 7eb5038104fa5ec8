/*
 * Holds typed references to the views of the discover_item layout, so callers reach each text view
 * through a field instead of searching the tree again. Both inflate overloads build the view tree
 * and pass it to bind, which resolves every required child once and throws if one is absent. A
 * binding can also be made from an already inflated view by calling bind directly. All references
 * are final and set only in the private constructor, so a binding always points at the one tree it
 * was built from.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.LinearLayout;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.FontTextView;

public final class DiscoverItemBinding implements ViewBinding {
  /**
   * Root of the tree; every child reference below lies beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView discoverDescription;

  @NonNull
  public final FontTextView discoverName;

  @NonNull
  public final FontTextView discoverSelectButton;

  @NonNull
  public final FontTextView discoverSocialValidation;

  private DiscoverItemBinding(@NonNull LinearLayout rootView,
      @NonNull FontTextView discoverDescription, @NonNull FontTextView discoverName,
      @NonNull FontTextView discoverSelectButton,
      @NonNull FontTextView discoverSocialValidation) {
    this.rootView = rootView;
    this.discoverDescription = discoverDescription;
    this.discoverName = discoverName;
    this.discoverSelectButton = discoverSelectButton;
    this.discoverSocialValidation = discoverSocialValidation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoverItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoverItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent only supplies layout parameters,
    // and attaching is done by hand below. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.discover_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // null. The four lookups run in field order and stop at the first failure: if discover_name is
    // absent, the description check has passed, the remaining two never run, and the message cites
    // discover_name.
    missingId: {
      id = R.id.discover_description;
      FontTextView discoverDescription = ViewBindings.findChildViewById(rootView, id);
      if (discoverDescription == null) {
        break missingId;
      }

      id = R.id.discover_name;
      FontTextView discoverName = ViewBindings.findChildViewById(rootView, id);
      if (discoverName == null) {
        break missingId;
      }

      id = R.id.discover_select_button;
      FontTextView discoverSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (discoverSelectButton == null) {
        break missingId;
      }

      id = R.id.discover_social_validation;
      FontTextView discoverSocialValidation = ViewBindings.findChildViewById(rootView, id);
      if (discoverSocialValidation == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a carbon LinearLayout.
      return new DiscoverItemBinding((LinearLayout) rootView, discoverDescription, discoverName,
          discoverSelectButton, discoverSocialValidation);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message reads
    // "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
