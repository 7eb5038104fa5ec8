/*
 * Binds the categorizer menu layout, a LinearLayout holding a FontEditText input and a
 * RecyclerView, into final fields. bind checks the input first and then the list, returning a
 * binding only when both exist and otherwise throwing a NullPointerException that names the
 * missing ID.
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

import carbon.widget.LinearLayout;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.FontEditText;

public final class CategorizerMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontEditText categorizerMenuInput;

  @NonNull
  public final RecyclerView categorizerMenuRecyclerView;

  /**
   * Reachable only through bind, so both view arguments are already non-null.
   */
  private CategorizerMenuBinding(@NonNull LinearLayout rootView,
      @NonNull FontEditText categorizerMenuInput,
      @NonNull RecyclerView categorizerMenuRecyclerView) {
    this.rootView = rootView;
    this.categorizerMenuInput = categorizerMenuInput;
    this.categorizerMenuRecyclerView = categorizerMenuRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategorizerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation gives the root no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategorizerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.categorizer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategorizerMenuBinding bind(@NonNull View rootView) {
    int id;
    // If the input is missing, the recycler lookup never runs and the error names
    // categorizer_menu_input.
    missingId: {
      id = R.id.categorizer_menu_input;
      FontEditText categorizerMenuInput = ViewBindings.findChildViewById(rootView, id);
      if (categorizerMenuInput == null) {
        break missingId;
      }

      id = R.id.categorizer_menu_recycler_view;
      RecyclerView categorizerMenuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categorizerMenuRecyclerView == null) {
        break missingId;
      }

      // The root cast requires the layout's root to be this LinearLayout type.
      return new CategorizerMenuBinding((LinearLayout) rootView, categorizerMenuInput,
          categorizerMenuRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException serves as the missing-view signal, carrying the resource name from
    // the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
