/*
 * Inflates or wraps the dialog_custom_input layout and keeps typed references to its LinearLayout
 * root and to three required descendants: a FontEditText, a carbon FrameLayout and a FontTextView.
 * Instances come only from bind, reached directly or through either inflate overload. bind builds
 * an instance only when every descendant is found.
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

import carbon.widget.FrameLayout;

import com.alrenex.etils.R;
import com.alrenex.etils.eui.FontEditText;
import com.alrenex.etils.eui.FontTextView;

public final class DialogCustomInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontEditText customDialogInput;

  @NonNull
  public final FrameLayout inputRoundedContainer;

  @NonNull
  public final FontTextView title;

  private DialogCustomInputBinding(@NonNull LinearLayout rootView,
      @NonNull FontEditText customDialogInput, @NonNull FrameLayout inputRoundedContainer,
      @NonNull FontTextView title) {
    this.rootView = rootView;
    this.customDialogInput = customDialogInput;
    this.inputRoundedContainer = inputRoundedContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from one and is returned detached, so the
    // caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_custom_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomInputBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out with id still holding the missing
    // view's id, so later views are not searched. The cast at the return throws ClassCastException
    // if rootView is not a LinearLayout.
    missingId: {
      id = R.id.custom_dialog_input;
      FontEditText customDialogInput = ViewBindings.findChildViewById(rootView, id);
      if (customDialogInput == null) {
        break missingId;
      }

      id = R.id.input_rounded_container;
      FrameLayout inputRoundedContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputRoundedContainer == null) {
        break missingId;
      }

      id = R.id.title;
      FontTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogCustomInputBinding((LinearLayout) rootView, customDialogInput,
          inputRoundedContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
