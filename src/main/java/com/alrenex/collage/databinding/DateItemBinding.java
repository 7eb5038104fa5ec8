/*
 * Binds a date item layout: a LinearLayout root with dayOfWeek and fullDate text views. inflate
 * produces the item without attaching it, then bind looks up the two children in order and either
 * returns the binding or throws naming the first missing ID.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.LinearLayout;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.FontTextView;

public final class DateItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView dayOfWeek;

  @NonNull
  public final FontTextView fullDate;

  /**
   * Only bind calls this, after both lookups succeed.
   */
  private DateItemBinding(@NonNull LinearLayout rootView, @NonNull FontTextView dayOfWeek,
      @NonNull FontTextView fullDate) {
    this.rootView = rootView;
    this.dayOfWeek = dayOfWeek;
    this.fullDate = fullDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false means the parent, if any, only supplies layout params; attaching
    // follows and requires a non-null parent.
    View root = inflater.inflate(R.layout.date_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateItemBinding bind(@NonNull View rootView) {
    int id;
    // For example, if only full_date is absent, id holds R.id.full_date when the break fires and
    // the message names it.
    missingId: {
      id = R.id.day_of_week;
      FontTextView dayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek == null) {
        break missingId;
      }

      id = R.id.full_date;
      FontTextView fullDate = ViewBindings.findChildViewById(rootView, id);
      if (fullDate == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout of this type.
      return new DateItemBinding((LinearLayout) rootView, dayOfWeek, fullDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
