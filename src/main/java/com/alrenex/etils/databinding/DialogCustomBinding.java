/*
 * Inflates or wraps the dialog_custom layout and holds typed references to its LinearLayout root
 * and to three required descendants: two FontTextViews and one ImageView. Both inflate overloads
 * end in bind. bind looks up each descendant by id and only then calls the private constructor, so
 * every instance has all of its fields set.
 */
package com.alrenex.etils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenex.etils.R;
import com.alrenex.etils.eui.FontTextView;

public final class DialogCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView description;

  @NonNull
  public final ImageView dialogImage;

  @NonNull
  public final FontTextView title;

  private DialogCustomBinding(@NonNull LinearLayout rootView, @NonNull FontTextView description,
      @NonNull ImageView dialogImage, @NonNull FontTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.dialogImage = dialogImage;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the parent supply layout params, and it
    // returns the layout root itself rather than the parent, which bind needs. Attaching is then
    // done by hand, so a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. After a break, id still names the first view
    // that was not found, and the error below reports that name.
    missingId: {
      id = R.id.description;
      FontTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.dialog_image;
      ImageView dialogImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogImage == null) {
        break missingId;
      }

      id = R.id.title;
      FontTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogCustomBinding((LinearLayout) rootView, description, dialogImage, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
