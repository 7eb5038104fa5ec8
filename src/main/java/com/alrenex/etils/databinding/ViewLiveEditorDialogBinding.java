/*
 * Binds the view_live_editor_dialog layout by finding its one RecyclerView under the root. inflate
 * creates the layout and passes its root to bind, which throws when that list is absent.
 */
package com.alrenex.etils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenex.etils.R;

/**
 * Holds the property list of view_live_editor_dialog, whose root is a framework LinearLayout.
 */
public final class ViewLiveEditorDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView liveEditorRecyclerView;

  /**
   * The constructor is private, so only bind creates holders, and always with a found list.
   */
  private ViewLiveEditorDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView liveEditorRecyclerView) {
    this.rootView = rootView;
    this.liveEditorRecyclerView = liveEditorRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater ignores the root's layout_ attributes; the caller provides layout
   * params.
   */
  @NonNull
  public static ViewLiveEditorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.view_live_editor_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLiveEditorDialogBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id can only hold the list's id when the block is left by the break.
    missingId: {
      id = R.id.live_editor_recycler_view;
      RecyclerView liveEditorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (liveEditorRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a framework LinearLayout.
      return new ViewLiveEditorDialogBinding((LinearLayout) rootView, liveEditorRecyclerView);
    }
    // The resource name goes into a NullPointerException, so a holder never carries a null list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
