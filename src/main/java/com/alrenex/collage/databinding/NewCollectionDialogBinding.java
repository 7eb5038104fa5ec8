/*
 * Holds the views of R.layout.new_collection_dialog as final fields, so the dialog code can reach
 * its name input, color picker, discover list and create button directly. inflate builds the tree
 * and passes its root to bind. bind resolves all ten child ids in field order and constructs the
 * object, or throws naming the first id it cannot find. The root must be a FrameLayout for bind's
 * cast to succeed.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.FrameLayout;
import carbon.widget.LinearLayout;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.FontEditText;
import com.alrenex.etils.eui.FontTextView;

public final class NewCollectionDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as plain View, so any kind of widget with id black_scrim passes. The other fields get
   * an implicit cast to their declared type at lookup, and a widget of another class throws
   * ClassCastException there.
   */
  @NonNull
  public final View blackScrim;

  @NonNull
  public final FrameLayout collectionNameContainer;

  @NonNull
  public final FontEditText collectionNameInput;

  @NonNull
  public final FrameLayout colorPickerDot;

  /**
   * Both RecyclerView fields come from androidx, unlike the carbon layouts. This class only finds
   * them and sets no adapter or layout manager on them.
   */
  @NonNull
  public final RecyclerView colorPickerRecyclerView;

  @NonNull
  public final FontTextView createOrSaveButton;

  @NonNull
  public final LinearLayout discoverContainer;

  @NonNull
  public final RecyclerView discoverRecyclerView;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final LinearLayout mainDialogContainer;

  private NewCollectionDialogBinding(@NonNull FrameLayout rootView, @NonNull View blackScrim,
      @NonNull FrameLayout collectionNameContainer, @NonNull FontEditText collectionNameInput,
      @NonNull FrameLayout colorPickerDot, @NonNull RecyclerView colorPickerRecyclerView,
      @NonNull FontTextView createOrSaveButton, @NonNull LinearLayout discoverContainer,
      @NonNull RecyclerView discoverRecyclerView, @NonNull LinearLayout inputContainer,
      @NonNull LinearLayout mainDialogContainer) {
    this.rootView = rootView;
    this.blackScrim = blackScrim;
    this.collectionNameContainer = collectionNameContainer;
    this.collectionNameInput = collectionNameInput;
    this.colorPickerDot = colorPickerDot;
    this.colorPickerRecyclerView = colorPickerRecyclerView;
    this.createOrSaveButton = createOrSaveButton;
    this.discoverContainer = discoverContainer;
    this.discoverRecyclerView = discoverRecyclerView;
    this.inputContainer = inputContainer;
    this.mainDialogContainer = mainDialogContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCollectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only while attachToParent is false. With true, parent.addView would
   * throw NullPointerException.
   */
  @NonNull
  public static NewCollectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the dialog root rather than parent, which
    // is what bind casts to FrameLayout.
    View root = inflater.inflate(R.layout.new_collection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewCollectionDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so on break it names the view that failed. For example, a
    // missing color_picker_dot is reported even if later views are also absent.
    missingId: {
      id = R.id.black_scrim;
      View blackScrim = ViewBindings.findChildViewById(rootView, id);
      if (blackScrim == null) {
        break missingId;
      }

      id = R.id.collection_name_container;
      FrameLayout collectionNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (collectionNameContainer == null) {
        break missingId;
      }

      id = R.id.collection_name_input;
      FontEditText collectionNameInput = ViewBindings.findChildViewById(rootView, id);
      if (collectionNameInput == null) {
        break missingId;
      }

      id = R.id.color_picker_dot;
      FrameLayout colorPickerDot = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerDot == null) {
        break missingId;
      }

      id = R.id.color_picker_recycler_view;
      RecyclerView colorPickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.create_or_save_button;
      FontTextView createOrSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrSaveButton == null) {
        break missingId;
      }

      id = R.id.discover_container;
      LinearLayout discoverContainer = ViewBindings.findChildViewById(rootView, id);
      if (discoverContainer == null) {
        break missingId;
      }

      id = R.id.discover_recycler_view;
      RecyclerView discoverRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (discoverRecyclerView == null) {
        break missingId;
      }

      id = R.id.input_container;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.main_dialog_container;
      LinearLayout mainDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainDialogContainer == null) {
        break missingId;
      }

      // Only reached once all ten views were found.
      return new NewCollectionDialogBinding((FrameLayout) rootView, blackScrim,
          collectionNameContainer, collectionNameInput, colorPickerDot, colorPickerRecyclerView,
          createOrSaveButton, discoverContainer, discoverRecyclerView, inputContainer,
          mainDialogContainer);
    }
    // Gives a readable name such as package:id/input_container for the exception message in place
    // of the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
