/*
 * Holds typed references to the views of the search_window layout: a carbon LinearLayout root and
 * ten descendants, which for both notes and tags are a title text, a RecyclerView, a FrameLayout
 * empty state, and a no-results title and description text. Callers get an instance from inflate,
 * which builds the layout and hands its root to bind, or they call bind directly on a root that is
 * already inflated. The private constructor is reached only from bind. bind resolves every
 * required view by id and throws, naming the first one absent, so a constructed binding never
 * holds a null field.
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
import com.alrenex.etils.eui.FontTextView;

public final class SearchWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView randomNoNotesFoundDescription;

  @NonNull
  public final FontTextView randomNoNotesFoundTitle;

  @NonNull
  public final FontTextView randomNoTagsFoundDescription;

  @NonNull
  public final FontTextView randomNoTagsFoundTitle;

  @NonNull
  public final FrameLayout randomNotesEmptyState;

  @NonNull
  public final RecyclerView randomNotesRecyclerView;

  @NonNull
  public final FontTextView randomNotesTitle;

  @NonNull
  public final FrameLayout randomTagsEmptyState;

  @NonNull
  public final RecyclerView randomTagsRecyclerView;

  @NonNull
  public final FontTextView randomTagsTitle;

  private SearchWindowBinding(@NonNull LinearLayout rootView,
      @NonNull FontTextView randomNoNotesFoundDescription,
      @NonNull FontTextView randomNoNotesFoundTitle,
      @NonNull FontTextView randomNoTagsFoundDescription,
      @NonNull FontTextView randomNoTagsFoundTitle, @NonNull FrameLayout randomNotesEmptyState,
      @NonNull RecyclerView randomNotesRecyclerView, @NonNull FontTextView randomNotesTitle,
      @NonNull FrameLayout randomTagsEmptyState, @NonNull RecyclerView randomTagsRecyclerView,
      @NonNull FontTextView randomTagsTitle) {
    this.rootView = rootView;
    this.randomNoNotesFoundDescription = randomNoNotesFoundDescription;
    this.randomNoNotesFoundTitle = randomNoNotesFoundTitle;
    this.randomNoTagsFoundDescription = randomNoTagsFoundDescription;
    this.randomNoTagsFoundTitle = randomNoTagsFoundTitle;
    this.randomNotesEmptyState = randomNotesEmptyState;
    this.randomNotesRecyclerView = randomNotesRecyclerView;
    this.randomNotesTitle = randomNotesTitle;
    this.randomTagsEmptyState = randomTagsEmptyState;
    this.randomTagsRecyclerView = randomTagsRecyclerView;
    this.randomTagsTitle = randomTagsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the root gets no
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root receives layout parameters from it.
    // Attaching is done separately with addView when attachToParent is true, and in that case
    // parent must be non-null or the addView call throws.
    View root = inflater.inflate(R.layout.search_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchWindowBinding bind(@NonNull View rootView) {
    // Each step stores its resource id here before searching, so when a break leaves the labeled
    // block, id still names the view that was not found.
    int id;
    // Every failed lookup breaks out of this block. Only when all ten views are found does the
    // return inside it run, so the code after the block is reached solely through a break.
    missingId: {
      id = R.id.random_no_notes_found_description;
      // findChildViewById searches beneath rootView and yields null when no view carries the id.
      // That null is what triggers the break.
      FontTextView randomNoNotesFoundDescription = ViewBindings.findChildViewById(rootView, id);
      if (randomNoNotesFoundDescription == null) {
        break missingId;
      }

      id = R.id.random_no_notes_found_title;
      FontTextView randomNoNotesFoundTitle = ViewBindings.findChildViewById(rootView, id);
      // For example, if the notes description was found but this title is absent, id was just set
      // to R.id.random_no_notes_found_title, and that name appears in the exception message.
      if (randomNoNotesFoundTitle == null) {
        break missingId;
      }

      id = R.id.random_no_tags_found_description;
      FontTextView randomNoTagsFoundDescription = ViewBindings.findChildViewById(rootView, id);
      if (randomNoTagsFoundDescription == null) {
        break missingId;
      }

      id = R.id.random_no_tags_found_title;
      FontTextView randomNoTagsFoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (randomNoTagsFoundTitle == null) {
        break missingId;
      }

      id = R.id.random_notes_empty_state;
      FrameLayout randomNotesEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (randomNotesEmptyState == null) {
        break missingId;
      }

      id = R.id.random_notes_recycler_view;
      RecyclerView randomNotesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (randomNotesRecyclerView == null) {
        break missingId;
      }

      id = R.id.random_notes_title;
      FontTextView randomNotesTitle = ViewBindings.findChildViewById(rootView, id);
      if (randomNotesTitle == null) {
        break missingId;
      }

      id = R.id.random_tags_empty_state;
      FrameLayout randomTagsEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (randomTagsEmptyState == null) {
        break missingId;
      }

      id = R.id.random_tags_recycler_view;
      RecyclerView randomTagsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (randomTagsRecyclerView == null) {
        break missingId;
      }

      id = R.id.random_tags_title;
      FontTextView randomTagsTitle = ViewBindings.findChildViewById(rootView, id);
      if (randomTagsTitle == null) {
        break missingId;
      }

      // The root itself is cast to carbon's LinearLayout. A layout whose root is some other view
      // type raises ClassCastException here, after all ten lookups have succeeded.
      return new SearchWindowBinding((LinearLayout) rootView, randomNoNotesFoundDescription,
          randomNoNotesFoundTitle, randomNoTagsFoundDescription, randomNoTagsFoundTitle,
          randomNotesEmptyState, randomNotesRecyclerView, randomNotesTitle, randomTagsEmptyState,
          randomTagsRecyclerView, randomTagsTitle);
    }
    // getResourceName turns the stored id into its full package:type/entry name for the message.
    // The order of lookups above decides which id is reported when several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
