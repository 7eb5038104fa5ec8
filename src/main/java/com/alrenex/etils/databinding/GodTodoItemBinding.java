/*
 * Inflates or wraps god_todo_item, keeping its carbon LinearLayout root together with a carbon
 * CheckBox and a FontTextView found beneath it. bind checks both children before constructing, so
 * a binding never exists with a missing view. inflate only adds the layout step in front of bind.
 */
package com.alrenex.etils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.CheckBox;
import carbon.widget.LinearLayout;

import com.alrenex.etils.R;
import com.alrenex.etils.eui.FontTextView;

public final class GodTodoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox todoCheckbox;

  @NonNull
  public final FontTextView todoText;

  private GodTodoItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox todoCheckbox,
      @NonNull FontTextView todoText) {
    this.rootView = rootView;
    this.todoCheckbox = todoCheckbox;
    this.todoText = todoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GodTodoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GodTodoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly. The returned binding still wraps the item root, not the parent.
    View root = inflater.inflate(R.layout.god_todo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GodTodoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.todo_checkbox;
      CheckBox todoCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (todoCheckbox == null) {
        break missingId;
      }

      id = R.id.todo_text;
      FontTextView todoText = ViewBindings.findChildViewById(rootView, id);
      if (todoText == null) {
        break missingId;
      }

      return new GodTodoItemBinding((LinearLayout) rootView, todoCheckbox, todoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
