/*
 * Wraps the view tree of R.layout.main_activity_menu_fragment in an object with one final field
 * per required child view, so callers reach the sign-in, account, theme and menu-row views without
 * repeated lookups. Both inflate methods build the tree and hand its root to bind. bind looks up
 * all sixteen child ids in field order and throws on the first one it cannot find. Otherwise it
 * passes the found views to the private constructor. An instance holds nothing but these view
 * references, which cannot change after construction.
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
import carbon.widget.ImageView;
import carbon.widget.LinearLayout;
import carbon.widget.RelativeLayout;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.ColorImageView;
import com.alrenex.etils.eui.FontTextView;
import com.google.android.gms.common.SignInButton;

public final class MainActivityMenuFragmentBinding implements ViewBinding {
  /**
   * Root of the tree. bind casts the view it receives to LinearLayout, so a layout whose top
   * element is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the child found under the id of the same name in snake case, for
   * example loggedInUserSection for R.id.logged_in_user_section. Because bind checks every one for
   * null before constructing, none of them is ever null.
   */
  @NonNull
  public final LinearLayout loggedInUserSection;

  @NonNull
  public final LinearLayout logoutButton;

  @NonNull
  public final FontTextView noirThemeLabel;

  @NonNull
  public final FrameLayout noirThemeLockComponent;

  @NonNull
  public final FontTextView noirThemeLockText;

  @NonNull
  public final FrameLayout noirThemeThumbnail;

  @NonNull
  public final FontTextView normalThemeLabel;

  @NonNull
  public final FrameLayout normalThemeThumbnail;

  @NonNull
  public final LinearLayout reportAProblem;

  @NonNull
  public final LinearLayout reviewTheApp;

  @NonNull
  public final ColorImageView settingsThemeCheckmark;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final LinearLayout signInContainer;

  @NonNull
  public final RelativeLayout themeOptionsContainer;

  @NonNull
  public final FontTextView userEmail;

  @NonNull
  public final ImageView userProfilePicture;

  private MainActivityMenuFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout loggedInUserSection, @NonNull LinearLayout logoutButton,
      @NonNull FontTextView noirThemeLabel, @NonNull FrameLayout noirThemeLockComponent,
      @NonNull FontTextView noirThemeLockText, @NonNull FrameLayout noirThemeThumbnail,
      @NonNull FontTextView normalThemeLabel, @NonNull FrameLayout normalThemeThumbnail,
      @NonNull LinearLayout reportAProblem, @NonNull LinearLayout reviewTheApp,
      @NonNull ColorImageView settingsThemeCheckmark, @NonNull SignInButton signInButton,
      @NonNull LinearLayout signInContainer, @NonNull RelativeLayout themeOptionsContainer,
      @NonNull FontTextView userEmail, @NonNull ImageView userProfilePicture) {
    this.rootView = rootView;
    this.loggedInUserSection = loggedInUserSection;
    this.logoutButton = logoutButton;
    this.noirThemeLabel = noirThemeLabel;
    this.noirThemeLockComponent = noirThemeLockComponent;
    this.noirThemeLockText = noirThemeLockText;
    this.noirThemeThumbnail = noirThemeThumbnail;
    this.normalThemeLabel = normalThemeLabel;
    this.normalThemeThumbnail = normalThemeThumbnail;
    this.reportAProblem = reportAProblem;
    this.reviewTheApp = reviewTheApp;
    this.settingsThemeCheckmark = settingsThemeCheckmark;
    this.signInButton = signInButton;
    this.signInContainer = signInContainer;
    this.themeOptionsContainer = themeOptionsContainer;
    this.userEmail = userEmail;
    this.userProfilePicture = userProfilePicture;
  }

  /**
   * Returns the very view bind received, typed as LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static MainActivityMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static MainActivityMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root, which bind
    // needs. With true, LayoutInflater would return parent instead, and bind would search and cast
    // the wrong view.
    View root = inflater.inflate(R.layout.main_activity_menu_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree has the required ids. The checks run in field order, so the
   * exception names the first missing id.
   */
  @NonNull
  public static MainActivityMenuFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this block leaves id
    // holding the view that was not found. The return inside the block is the only path that skips
    // the throw below.
    missingId: {
      id = R.id.logged_in_user_section;
      LinearLayout loggedInUserSection = ViewBindings.findChildViewById(rootView, id);
      if (loggedInUserSection == null) {
        break missingId;
      }

      id = R.id.logout_button;
      LinearLayout logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.noir_theme_label;
      FontTextView noirThemeLabel = ViewBindings.findChildViewById(rootView, id);
      if (noirThemeLabel == null) {
        break missingId;
      }

      id = R.id.noir_theme_lock_component;
      FrameLayout noirThemeLockComponent = ViewBindings.findChildViewById(rootView, id);
      if (noirThemeLockComponent == null) {
        break missingId;
      }

      id = R.id.noir_theme_lock_text;
      FontTextView noirThemeLockText = ViewBindings.findChildViewById(rootView, id);
      if (noirThemeLockText == null) {
        break missingId;
      }

      id = R.id.noir_theme_thumbnail;
      FrameLayout noirThemeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (noirThemeThumbnail == null) {
        break missingId;
      }

      id = R.id.normal_theme_label;
      FontTextView normalThemeLabel = ViewBindings.findChildViewById(rootView, id);
      if (normalThemeLabel == null) {
        break missingId;
      }

      id = R.id.normal_theme_thumbnail;
      FrameLayout normalThemeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (normalThemeThumbnail == null) {
        break missingId;
      }

      id = R.id.report_a_problem;
      LinearLayout reportAProblem = ViewBindings.findChildViewById(rootView, id);
      if (reportAProblem == null) {
        break missingId;
      }

      id = R.id.review_the_app;
      LinearLayout reviewTheApp = ViewBindings.findChildViewById(rootView, id);
      if (reviewTheApp == null) {
        break missingId;
      }

      id = R.id.settings_theme_checkmark;
      ColorImageView settingsThemeCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (settingsThemeCheckmark == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      SignInButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.sign_in_container;
      LinearLayout signInContainer = ViewBindings.findChildViewById(rootView, id);
      if (signInContainer == null) {
        break missingId;
      }

      id = R.id.theme_options_container;
      RelativeLayout themeOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (themeOptionsContainer == null) {
        break missingId;
      }

      id = R.id.user_email;
      FontTextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.user_profile_picture;
      ImageView userProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (userProfilePicture == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned a view.
      return new MainActivityMenuFragmentBinding((LinearLayout) rootView, loggedInUserSection,
          logoutButton, noirThemeLabel, noirThemeLockComponent, noirThemeLockText, noirThemeThumbnail,
          normalThemeLabel, normalThemeThumbnail, reportAProblem, reviewTheApp, settingsThemeCheckmark,
          signInButton, signInContainer, themeOptionsContainer, userEmail, userProfilePicture);
    }
    // getResourceName turns the int id into a full name of the form package:id/logout_button. If
    // that view is absent, the message reads Missing required view with ID:
    // package:id/logout_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
