/*
 * Inflates or wraps floating_menu_fragment, whose root is a platform FrameLayout, and keeps
 * references to two required descendants: a plain View and a carbon LinearLayout. The FrameLayout
 * and LinearLayout names here resolve to different libraries, so a root of another type breaks the
 * cast in bind. Both inflate overloads lead into bind, the only path to the private constructor.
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

import carbon.widget.LinearLayout;

import com.alrenex.etils.R;

public final class FloatingMenuFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View blackCurtainBackground;

  @NonNull
  public final LinearLayout menuContainer;

  private FloatingMenuFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull View blackCurtainBackground, @NonNull LinearLayout menuContainer) {
    this.rootView = rootView;
    this.blackCurtainBackground = blackCurtainBackground;
    this.menuContainer = menuContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params, because attaching here would make inflate return
    // the parent instead of the layout root.
    View root = inflater.inflate(R.layout.floating_menu_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingMenuFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.black_curtain_background;
      View blackCurtainBackground = ViewBindings.findChildViewById(rootView, id);
      if (blackCurtainBackground == null) {
        break missingId;
      }

      id = R.id.menu_container;
      LinearLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      return new FloatingMenuFragmentBinding((FrameLayout) rootView, blackCurtainBackground,
          menuContainer);
    }
    // getResourceName turns the id recorded before the failed lookup into its full
    // package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
