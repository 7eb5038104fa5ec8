/*
 * Binds one row of the view_live_editor_item layout: the property name, its value and the left and
 * right step buttons. inflate creates the row and passes its root to bind. bind finds the four
 * views by id and builds the holder only when all four are found; otherwise it throws naming the
 * first one absent.
 */
package com.alrenex.etils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenex.etils.R;
import com.alrenex.etils.eui.FontTextView;

/**
 * Holds the name, value and the two step buttons of one view_live_editor_item row.
 */
public final class ViewLiveEditorItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView leftButton;

  @NonNull
  public final FontTextView rightButton;

  @NonNull
  public final FontTextView viewLiveEditorPropertyName;

  @NonNull
  public final FontTextView viewLiveEditorPropertyValue;

  /**
   * The constructor is private, so bind is the only source of holders and every field it sets is
   * non-null.
   */
  private ViewLiveEditorItemBinding(@NonNull LinearLayout rootView,
      @NonNull FontTextView leftButton, @NonNull FontTextView rightButton,
      @NonNull FontTextView viewLiveEditorPropertyName,
      @NonNull FontTextView viewLiveEditorPropertyValue) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.viewLiveEditorPropertyName = viewLiveEditorPropertyName;
    this.viewLiveEditorPropertyValue = viewLiveEditorPropertyValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the inflater ignores the row root's layout_ attributes; when a list creates
   * rows it uses the three-argument form with its parent instead.
   */
  @NonNull
  public static ViewLiveEditorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveEditorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens in the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_live_editor_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLiveEditorItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the first view not found. The order is
    // left button, right button, name, value.
    missingId: {
      id = R.id.left_button;
      // The lookup casts to the declared type without checking, so each of these ids must belong
      // to a FontTextView in the layout.
      FontTextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.right_button;
      FontTextView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.view_live_editor_property_name;
      FontTextView viewLiveEditorPropertyName = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveEditorPropertyName == null) {
        break missingId;
      }

      id = R.id.view_live_editor_property_value;
      FontTextView viewLiveEditorPropertyValue = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveEditorPropertyValue == null) {
        break missingId;
      }

      // The cast requires the layout root to be a framework LinearLayout.
      return new ViewLiveEditorItemBinding((LinearLayout) rootView, leftButton, rightButton,
          viewLiveEditorPropertyName, viewLiveEditorPropertyValue);
    }
    // The first absent view is reported by resource name in a NullPointerException rather than
    // left as a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
