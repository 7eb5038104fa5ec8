package com.alrenex.etils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrenex.etils.R;
import com.alrenex.etils.eui.FontEditText;
import com.alrenex.etils.eui.FontTextView;

/**
 * Holds the underlay, the card, the new-todo field and button and both todo lists of
 * god_todo_dialog.
 */
public final class GodTodoDialogBinding implements ViewBinding {
  /**
   * The root is a FrameLayout while the card under it is a LinearLayout, so each field's type
   * follows its own view in the layout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View blackUnderlay;

  @NonNull
  public final RecyclerView godCompletedTodosRecyclerView;

  @NonNull
  public final RecyclerView godTodosRecyclerView;

  @NonNull
  public final LinearLayout mainDialogContainer;

  @NonNull
  public final FontTextView newTodoCreateButton;

  @NonNull
  public final FontEditText newTodoEditText;

  /**
   * The constructor is private, so bind is the only source of holders, and it passes only views it
   * has found.
   */
  private GodTodoDialogBinding(@NonNull FrameLayout rootView, @NonNull View blackUnderlay,
      @NonNull RecyclerView godCompletedTodosRecyclerView,
      @NonNull RecyclerView godTodosRecyclerView, @NonNull LinearLayout mainDialogContainer,
      @NonNull FontTextView newTodoCreateButton, @NonNull FontEditText newTodoEditText) {
    this.rootView = rootView;
    this.blackUnderlay = blackUnderlay;
    this.godCompletedTodosRecyclerView = godCompletedTodosRecyclerView;
    this.godTodosRecyclerView = godTodosRecyclerView;
    this.mainDialogContainer = mainDialogContainer;
    this.newTodoCreateButton = newTodoCreateButton;
    this.newTodoEditText = newTodoEditText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the inflater ignores the root's layout_ attributes, so the caller gives it
   * layout params when adding it.
   */
  @NonNull
  public static GodTodoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GodTodoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. Attaching is done by the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.god_todo_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GodTodoDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first view not found. The
    // order is underlay, completed list, open list, card, button, then field.
    missingId: {
      id = R.id.black_underlay;
      View blackUnderlay = ViewBindings.findChildViewById(rootView, id);
      if (blackUnderlay == null) {
        break missingId;
      }

      id = R.id.god_completed_todos_recycler_view;
      // The view found is returned as the declared type without a check, so the layout's view
      // under this id must be a RecyclerView.
      RecyclerView godCompletedTodosRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (godCompletedTodosRecyclerView == null) {
        break missingId;
      }

      id = R.id.god_todos_recycler_view;
      RecyclerView godTodosRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (godTodosRecyclerView == null) {
        break missingId;
      }

      id = R.id.main_dialog_container;
      LinearLayout mainDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainDialogContainer == null) {
        break missingId;
      }

      id = R.id.new_todo_create_button;
      FontTextView newTodoCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (newTodoCreateButton == null) {
        break missingId;
      }

      id = R.id.new_todo_edit_text;
      // The same holds here: the view under this id must be a FontEditText.
      FontEditText newTodoEditText = ViewBindings.findChildViewById(rootView, id);
      if (newTodoEditText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a framework FrameLayout.
      return new GodTodoDialogBinding((FrameLayout) rootView, blackUnderlay,
          godCompletedTodosRecyclerView, godTodosRecyclerView, mainDialogContainer,
          newTodoCreateButton, newTodoEditText);
    }
    // The first absent view is named by its resource name in a NullPointerException instead of
    // leaving a field null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
