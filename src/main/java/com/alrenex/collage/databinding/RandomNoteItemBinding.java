/*
 * Wraps R.layout.random_note_item, whose FrameLayout root must contain one FontTextView under
 * random_note_text. inflate builds the tree and calls bind, which finds that view or throws
 * NullPointerException naming its id.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.FrameLayout;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.FontTextView;

public final class RandomNoteItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FontTextView randomNoteText;

  private RandomNoteItemBinding(@NonNull FrameLayout rootView,
      @NonNull FontTextView randomNoteText) {
    this.rootView = rootView;
    this.randomNoteText = randomNoteText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RandomNoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RandomNoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the item root rather than parent; attaching, if asked
    // for, happens once below.
    View root = inflater.inflate(R.layout.random_note_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RandomNoteItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, a break here always reports random_note_text. A root that is not a
    // FrameLayout fails at the cast instead.
    missingId: {
      id = R.id.random_note_text;
      FontTextView randomNoteText = ViewBindings.findChildViewById(rootView, id);
      if (randomNoteText == null) {
        break missingId;
      }

      return new RandomNoteItemBinding((FrameLayout) rootView, randomNoteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
