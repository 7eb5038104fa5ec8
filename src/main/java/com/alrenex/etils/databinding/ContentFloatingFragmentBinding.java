/*
 * Binds the views of the content_floating_fragment layout. inflate creates the layout and passes
 * its root to bind. bind finds the scrim and the main dialog container by id and builds the holder
 * only when both are present.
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
 * Holds the scrim and the main dialog container of content_floating_fragment.
 */
public final class ContentFloatingFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View blackScrim;

  @NonNull
  public final FrameLayout mainDialogContainer;

  /**
   * The constructor is private, so holders come only from bind, which passes non-null views.
   */
  private ContentFloatingFragmentBinding(@NonNull FrameLayout rootView, @NonNull View blackScrim,
      @NonNull FrameLayout mainDialogContainer) {
    this.rootView = rootView;
    this.blackScrim = blackScrim;
    this.mainDialogContainer = mainDialogContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating without a parent makes the inflater ignore the root's layout_ attributes; the caller
   * supplies layout params when adding it.
   */
  @NonNull
  public static ContentFloatingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentFloatingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The addView below does the attaching and needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.content_floating_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentFloatingFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it on the first view not found; the
    // scrim is checked first.
    missingId: {
      id = R.id.black_scrim;
      View blackScrim = ViewBindings.findChildViewById(rootView, id);
      if (blackScrim == null) {
        break missingId;
      }

      id = R.id.main_dialog_container;
      FrameLayout mainDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainDialogContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a framework FrameLayout.
      return new ContentFloatingFragmentBinding((FrameLayout) rootView, blackScrim,
          mainDialogContainer);
    }
    // The resource name of that id goes into a NullPointerException, so no holder with a null
    // field is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
