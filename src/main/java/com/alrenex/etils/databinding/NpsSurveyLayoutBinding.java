/*
 * Inflates or wraps nps_survey_layout and keeps typed references to its carbon FrameLayout root
 * and seven required descendants: a plain View, two carbon FrameLayouts, two carbon LinearLayouts
 * and two FontTextViews. All construction goes through bind, which searches for the seven ids one
 * after another. It builds the binding only when every search succeeds. The inflate overloads just
 * inflate the layout, optionally attach it and hand the root to bind.
 */
package com.alrenex.etils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.FrameLayout;
import carbon.widget.LinearLayout;

import com.alrenex.etils.R;
import com.alrenex.etils.eui.FontTextView;

public final class NpsSurveyLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View blackCurtainBackground;

  /**
   * This field is declared as a carbon FrameLayout, so the view under highlight_circle must be
   * that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout highlightCircle;

  @NonNull
  public final FontTextView howLikelyText;

  @NonNull
  public final LinearLayout menuContainer;

  @NonNull
  public final LinearLayout npsNumbersContainer;

  @NonNull
  public final FrameLayout submitButton;

  @NonNull
  public final FontTextView submitButtonText;

  private NpsSurveyLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull View blackCurtainBackground, @NonNull FrameLayout highlightCircle,
      @NonNull FontTextView howLikelyText, @NonNull LinearLayout menuContainer,
      @NonNull LinearLayout npsNumbersContainer, @NonNull FrameLayout submitButton,
      @NonNull FontTextView submitButtonText) {
    this.rootView = rootView;
    this.blackCurtainBackground = blackCurtainBackground;
    this.highlightCircle = highlightCircle;
    this.howLikelyText = howLikelyText;
    this.menuContainer = menuContainer;
    this.npsNumbersContainer = npsNumbersContainer;
    this.submitButton = submitButton;
    this.submitButtonText = submitButtonText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NpsSurveyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NpsSurveyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nps_survey_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NpsSurveyLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups run in the order of the constructor's parameters. id is overwritten before
    // each one, so after a break it names exactly the view that returned null. For example, if
    // menu_container is missing, the first three lookups succeed, id becomes R.id.menu_container,
    // and the exception names it, while the last three ids are never searched.
    missingId: {
      id = R.id.black_curtain_background;
      View blackCurtainBackground = ViewBindings.findChildViewById(rootView, id);
      if (blackCurtainBackground == null) {
        break missingId;
      }

      id = R.id.highlight_circle;
      FrameLayout highlightCircle = ViewBindings.findChildViewById(rootView, id);
      if (highlightCircle == null) {
        break missingId;
      }

      id = R.id.how_likely_text;
      FontTextView howLikelyText = ViewBindings.findChildViewById(rootView, id);
      if (howLikelyText == null) {
        break missingId;
      }

      id = R.id.menu_container;
      LinearLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.nps_numbers_container;
      LinearLayout npsNumbersContainer = ViewBindings.findChildViewById(rootView, id);
      if (npsNumbersContainer == null) {
        break missingId;
      }

      id = R.id.submit_button;
      FrameLayout submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.submit_button_text;
      FontTextView submitButtonText = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonText == null) {
        break missingId;
      }

      // rootView is cast to a carbon FrameLayout, so a root of any other type throws
      // ClassCastException here even when all seven children were found.
      return new NpsSurveyLayoutBinding((FrameLayout) rootView, blackCurtainBackground,
          highlightCircle, howLikelyText, menuContainer, npsNumbersContainer, submitButton,
          submitButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
