package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.FrameLayout;
import carbon.widget.ImageView;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.ColorImageView;
import com.alrenex.etils.eui.FontEditText;
import com.alrenex.etils.eui.FontTextView;

public final class NoteItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * doubleChevronLeft, notePhotoImage and noteUncompletedTodo are carbon ImageViews, while
   * noteCompletedTodo is a ColorImageView. A widget of another class under one of these ids fails
   * with ClassCastException at its lookup in bind.
   */
  @NonNull
  public final ImageView doubleChevronLeft;

  @NonNull
  public final ColorImageView noteCompletedTodo;

  @NonNull
  public final FontTextView noteDebug;

  @NonNull
  public final FontEditText noteEditText;

  @NonNull
  public final ImageView notePhotoImage;

  @NonNull
  public final FontTextView noteTagName;

  @NonNull
  public final FrameLayout noteTagSelectionLine;

  @NonNull
  public final ImageView noteUncompletedTodo;

  private NoteItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView doubleChevronLeft,
      @NonNull ColorImageView noteCompletedTodo, @NonNull FontTextView noteDebug,
      @NonNull FontEditText noteEditText, @NonNull ImageView notePhotoImage,
      @NonNull FontTextView noteTagName, @NonNull FrameLayout noteTagSelectionLine,
      @NonNull ImageView noteUncompletedTodo) {
    this.rootView = rootView;
    this.doubleChevronLeft = doubleChevronLeft;
    this.noteCompletedTodo = noteCompletedTodo;
    this.noteDebug = noteDebug;
    this.noteEditText = noteEditText;
    this.notePhotoImage = notePhotoImage;
    this.noteTagName = noteTagName;
    this.noteTagSelectionLine = noteTagSelectionLine;
    this.noteUncompletedTodo = noteUncompletedTodo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attach, so the root has no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so layout params come from parent while the
    // returned view is still the note root.
    View root = inflater.inflate(R.layout.note_item, parent, false);
    if (attachToParent) {
      // Adding here attaches the root exactly once. A null parent at this point throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ids are checked in field order. If note_debug and note_tag_name were both absent, id
    // would hold R.id.note_debug at the break, so only that name is reported.
    missingId: {
      id = R.id.double_chevron_left;
      ImageView doubleChevronLeft = ViewBindings.findChildViewById(rootView, id);
      if (doubleChevronLeft == null) {
        break missingId;
      }

      id = R.id.note_completed_todo;
      ColorImageView noteCompletedTodo = ViewBindings.findChildViewById(rootView, id);
      if (noteCompletedTodo == null) {
        break missingId;
      }

      id = R.id.note_debug;
      FontTextView noteDebug = ViewBindings.findChildViewById(rootView, id);
      if (noteDebug == null) {
        break missingId;
      }

      id = R.id.note_edit_text;
      FontEditText noteEditText = ViewBindings.findChildViewById(rootView, id);
      if (noteEditText == null) {
        break missingId;
      }

      id = R.id.note_photo_image;
      ImageView notePhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (notePhotoImage == null) {
        break missingId;
      }

      id = R.id.note_tag_name;
      FontTextView noteTagName = ViewBindings.findChildViewById(rootView, id);
      if (noteTagName == null) {
        break missingId;
      }

      id = R.id.note_tag_selection_line;
      FrameLayout noteTagSelectionLine = ViewBindings.findChildViewById(rootView, id);
      if (noteTagSelectionLine == null) {
        break missingId;
      }

      id = R.id.note_uncompleted_todo;
      ImageView noteUncompletedTodo = ViewBindings.findChildViewById(rootView, id);
      if (noteUncompletedTodo == null) {
        break missingId;
      }

      return new NoteItemBinding((FrameLayout) rootView, doubleChevronLeft, noteCompletedTodo,
          noteDebug, noteEditText, notePhotoImage, noteTagName, noteTagSelectionLine,
          noteUncompletedTodo);
    }
    // Converts the id saved before the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
