/*
 * Binds the god_notes_activity layout, whose root is a carbon FrameLayout holding a single
 * required RecyclerView. The inflate overloads feed bind, which resolves the list view or throws
 * naming the missing id.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.FrameLayout;

import com.alrenex.collage.R;

public final class GodNotesActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView godNotesRecyclerView;

  private GodNotesActivityBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView godNotesRecyclerView) {
    this.rootView = rootView;
    this.godNotesRecyclerView = godNotesRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GodNotesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GodNotesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With the one-argument overload the parent is null and the root gets no container layout
    // parameters; with a parent, they come from it even when attachToParent is false.
    View root = inflater.inflate(R.layout.god_notes_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GodNotesActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There is only one lookup, so any failure here names god_notes_recycler_view.
    missingId: {
      id = R.id.god_notes_recycler_view;
      RecyclerView godNotesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (godNotesRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a carbon FrameLayout.
      return new GodNotesActivityBinding((FrameLayout) rootView, godNotesRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
