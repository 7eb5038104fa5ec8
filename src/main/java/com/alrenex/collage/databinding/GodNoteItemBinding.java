/*
 * Binds the god_note_item layout and exposes its author and text views as final fields. Either
 * inflate overload produces the tree and passes it to bind, which looks up both children and
 * throws if either is missing.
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

public final class GodNoteItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView godNoteAuthor;

  @NonNull
  public final FontTextView godNoteText;

  /**
   * Private, so instances come only from bind, after every reference has been checked as present.
   */
  private GodNoteItemBinding(@NonNull LinearLayout rootView, @NonNull FontTextView godNoteAuthor,
      @NonNull FontTextView godNoteText) {
    this.rootView = rootView;
    this.godNoteAuthor = godNoteAuthor;
    this.godNoteText = godNoteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GodNoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GodNoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the root is added to the parent
    // afterwards, which needs a non-null parent whenever the flag is true.
    View root = inflater.inflate(R.layout.god_note_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GodNoteItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The author is looked up before the text, so when both are missing the error names
    // god_note_author.
    missingId: {
      id = R.id.god_note_author;
      // findChildViewById searches beneath the root; a view of another type under this id makes
      // the assignment throw ClassCastException instead of reaching the missing-id path.
      FontTextView godNoteAuthor = ViewBindings.findChildViewById(rootView, id);
      if (godNoteAuthor == null) {
        break missingId;
      }

      id = R.id.god_note_text;
      FontTextView godNoteText = ViewBindings.findChildViewById(rootView, id);
      if (godNoteText == null) {
        break missingId;
      }

      return new GodNoteItemBinding((LinearLayout) rootView, godNoteAuthor, godNoteText);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
