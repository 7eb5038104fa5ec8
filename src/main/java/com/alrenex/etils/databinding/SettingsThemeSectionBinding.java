/*
 * Inflates or wraps settings_theme_section, keeping its carbon LinearLayout root and several
 * descendants: three plain Views under the day, dusk and night theme button ids, a ColorImageView
 * and a carbon RelativeLayout. settingsContainer holds the same object as the root rather than a
 * searched child, so getRoot and settingsContainer return the same view. bind checks five ids and
 * constructs a binding only when all five are present.
 */
package com.alrenex.etils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.LinearLayout;
import carbon.widget.RelativeLayout;

import com.alrenex.etils.R;
import com.alrenex.etils.eui.ColorImageView;

public final class SettingsThemeSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed as a plain View, so the layout may use any view class for this id without
   * breaking bind.
   */
  @NonNull
  public final View dayThemeButton;

  @NonNull
  public final View duskThemeButton;

  @NonNull
  public final View nightThemeButton;

  @NonNull
  public final LinearLayout settingsContainer;

  @NonNull
  public final ColorImageView settingsThemeCheckmark;

  @NonNull
  public final RelativeLayout themeOptionsContainer;

  private SettingsThemeSectionBinding(@NonNull LinearLayout rootView,
      @NonNull View dayThemeButton, @NonNull View duskThemeButton, @NonNull View nightThemeButton,
      @NonNull LinearLayout settingsContainer, @NonNull ColorImageView settingsThemeCheckmark,
      @NonNull RelativeLayout themeOptionsContainer) {
    this.rootView = rootView;
    this.dayThemeButton = dayThemeButton;
    this.duskThemeButton = duskThemeButton;
    this.nightThemeButton = nightThemeButton;
    this.settingsContainer = settingsContainer;
    this.settingsThemeCheckmark = settingsThemeCheckmark;
    this.themeOptionsContainer = themeOptionsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsThemeSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place getRoot into a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsThemeSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_theme_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsThemeSectionBinding bind(@NonNull View rootView) {
    int id;
    // The five ids are searched in order. The first one not found ends the block with id holding
    // it, and no further lookup runs.
    missingId: {
      id = R.id.day_theme_button;
      View dayThemeButton = ViewBindings.findChildViewById(rootView, id);
      if (dayThemeButton == null) {
        break missingId;
      }

      id = R.id.dusk_theme_button;
      View duskThemeButton = ViewBindings.findChildViewById(rootView, id);
      if (duskThemeButton == null) {
        break missingId;
      }

      id = R.id.night_theme_button;
      View nightThemeButton = ViewBindings.findChildViewById(rootView, id);
      if (nightThemeButton == null) {
        break missingId;
      }

      // The root view itself is the settings container.
      LinearLayout settingsContainer = (LinearLayout) rootView;

      // settings_theme_checkmark is searched after the root cast. A root that is not a
      // LinearLayout therefore fails with ClassCastException before this lookup runs, even if this
      // view is missing.
      id = R.id.settings_theme_checkmark;
      ColorImageView settingsThemeCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (settingsThemeCheckmark == null) {
        break missingId;
      }

      id = R.id.theme_options_container;
      RelativeLayout themeOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (themeOptionsContainer == null) {
        break missingId;
      }

      // The root appears twice in this call, once as rootView and once as settingsContainer, and
      // both are casts of the same object.
      return new SettingsThemeSectionBinding((LinearLayout) rootView, dayThemeButton, duskThemeButton,
          nightThemeButton, settingsContainer, settingsThemeCheckmark, themeOptionsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
