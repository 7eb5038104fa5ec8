/*
 * Binds the views of the base_floating_dialog_fragment layout. inflate creates the layout and
 * hands its root to bind. bind looks up the underlay and the menu container by id and builds the
 * holder only when both are found.
 */
package com.alrenex.etils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenex.etils.R;

/**
 * Holds the underlay and the content container of base_floating_dialog_fragment.
 */
public final class BaseFloatingDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View blackUnderlay;

  @NonNull
  public final FrameLayout menuContainer;

  /**
   * The constructor is private, so bind is the only way to get a holder, and every field it sets
   * is non-null.
   */
  private BaseFloatingDialogFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull View blackUnderlay, @NonNull FrameLayout menuContainer) {
    this.rootView = rootView;
    this.blackUnderlay = blackUnderlay;
    this.menuContainer = menuContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root's layout_ attributes are ignored by the inflater, so the caller sets
   * its layout params when adding it.
   */
  @NonNull
  public static BaseFloatingDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseFloatingDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is done by hand
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.base_floating_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseFloatingDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id on the first view not found; the
    // underlay is checked before the menu container.
    missingId: {
      id = R.id.black_underlay;
      View blackUnderlay = ViewBindings.findChildViewById(rootView, id);
      if (blackUnderlay == null) {
        break missingId;
      }

      id = R.id.menu_container;
      FrameLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a framework FrameLayout.
      return new BaseFloatingDialogFragmentBinding((FrameLayout) rootView, blackUnderlay,
          menuContainer);
    }
    // A view not found is reported by its resource name in a NullPointerException rather than left
    // as a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
