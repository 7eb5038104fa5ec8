/*
 * Binds main_activity, whose root is a carbon DrawerLayout, and exposes each required view through
 * a final field. These include a header bar with camera, collections and menu icons, each wrapped
 * in its own FrameLayout, plus a ViewPager, a NavigationView, theme thumbnails with labels, and
 * several LinearLayout rows. inflate builds the tree and delegates to bind, which resolves the
 * views one at a time in field order and throws at the first that is absent. drawerLayout is not
 * looked up: it is the root itself, so it and rootView are one object.
 */
package com.alrenex.collage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import carbon.widget.DrawerLayout;
import carbon.widget.FrameLayout;
import carbon.widget.ImageView;
import carbon.widget.LinearLayout;
import carbon.widget.RelativeLayout;

import com.alrenex.collage.R;
import com.alrenex.etils.eui.ColorImageView;
import com.alrenex.etils.eui.FontTextView;
import com.google.android.material.navigation.NavigationView;

import nl.dionsegijn.konfetti.KonfettiView;

public final class MainActivityBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * KonfettiView from the konfetti library, found beneath the root like every other child here.
   */
  @NonNull
  public final KonfettiView confettiView;

  /**
   * Set from the root in bind rather than by a search, so it always equals rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout headerBar;

  /**
   * Each header icon is bound separately from its FrameLayout container, and both must be present;
   * a layout missing either the icon or its container fails in bind.
   */
  @NonNull
  public final ColorImageView headerCameraButton;

  @NonNull
  public final FrameLayout headerCameraButtonContainer;

  @NonNull
  public final ColorImageView headerCollectionsButton;

  @NonNull
  public final FrameLayout headerCollectionsButtonContainer;

  @NonNull
  public final ColorImageView headerMenuButton;

  @NonNull
  public final FrameLayout headerMenuButtonContainer;

  @NonNull
  public final LinearLayout loggedInUserSection;

  @NonNull
  public final LinearLayout logoutButton;

  @NonNull
  public final FrameLayout mainActivityContainer;

  /**
   * A ViewPager from androidx.viewpager, not ViewPager2; a layout using the other class under this
   * id would fail the typed assignment in bind.
   */
  @NonNull
  public final ViewPager mainActivityViewPager;

  /**
   * Material NavigationView. findChildViewById reaches it because it searches each child's whole
   * subtree, not just the root's direct children.
   */
  @NonNull
  public final NavigationView menuSidebar;

  /**
   * The noir entry has a label, a thumbnail, a lock container and lock text; the normal entry has
   * only a label and a thumbnail. bind requires all six.
   */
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

  /**
   * One checkmark view is bound for the whole theme section, not one per thumbnail.
   */
  @NonNull
  public final ColorImageView settingsThemeCheckmark;

  @NonNull
  public final RelativeLayout themeOptionsContainer;

  /**
   * A carbon ImageView, matching the carbon import, not the framework class.
   */
  @NonNull
  public final ImageView userProfilePicture;

  @NonNull
  public final FrameLayout viewLiveEditorContainer;

  /**
   * Takes twenty-seven parameters in field order, and only bind calls it. Runs of same-typed
   * parameters, such as the FrameLayout containers, mean a swapped argument would still compile,
   * so the call at the end of bind must keep this exact order.
   */
  private MainActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull KonfettiView confettiView, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout headerBar, @NonNull ColorImageView headerCameraButton,
      @NonNull FrameLayout headerCameraButtonContainer,
      @NonNull ColorImageView headerCollectionsButton,
      @NonNull FrameLayout headerCollectionsButtonContainer,
      @NonNull ColorImageView headerMenuButton,
      @NonNull FrameLayout headerMenuButtonContainer,
      @NonNull LinearLayout loggedInUserSection, @NonNull LinearLayout logoutButton,
      @NonNull FrameLayout mainActivityContainer, @NonNull ViewPager mainActivityViewPager,
      @NonNull NavigationView menuSidebar, @NonNull FontTextView noirThemeLabel,
      @NonNull FrameLayout noirThemeLockComponent, @NonNull FontTextView noirThemeLockText,
      @NonNull FrameLayout noirThemeThumbnail, @NonNull FontTextView normalThemeLabel,
      @NonNull FrameLayout normalThemeThumbnail, @NonNull LinearLayout reportAProblem,
      @NonNull LinearLayout reviewTheApp, @NonNull ColorImageView settingsThemeCheckmark,
      @NonNull RelativeLayout themeOptionsContainer, @NonNull ImageView userProfilePicture,
      @NonNull FrameLayout viewLiveEditorContainer) {
    this.rootView = rootView;
    this.confettiView = confettiView;
    this.drawerLayout = drawerLayout;
    this.headerBar = headerBar;
    this.headerCameraButton = headerCameraButton;
    this.headerCameraButtonContainer = headerCameraButtonContainer;
    this.headerCollectionsButton = headerCollectionsButton;
    this.headerCollectionsButtonContainer = headerCollectionsButtonContainer;
    this.headerMenuButton = headerMenuButton;
    this.headerMenuButtonContainer = headerMenuButtonContainer;
    this.loggedInUserSection = loggedInUserSection;
    this.logoutButton = logoutButton;
    this.mainActivityContainer = mainActivityContainer;
    this.mainActivityViewPager = mainActivityViewPager;
    this.menuSidebar = menuSidebar;
    this.noirThemeLabel = noirThemeLabel;
    this.noirThemeLockComponent = noirThemeLockComponent;
    this.noirThemeLockText = noirThemeLockText;
    this.noirThemeThumbnail = noirThemeThumbnail;
    this.normalThemeLabel = normalThemeLabel;
    this.normalThemeThumbnail = normalThemeThumbnail;
    this.reportAProblem = reportAProblem;
    this.reviewTheApp = reviewTheApp;
    this.settingsThemeCheckmark = settingsThemeCheckmark;
    this.themeOptionsContainer = themeOptionsContainer;
    this.userProfilePicture = userProfilePicture;
    this.viewLiveEditorContainer = viewLiveEditorContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the manual addView below does the attaching,
    // so a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every search, so after a break it names exactly the view that was
    // null. Because the lookups run in field order, if both header_bar and menu_sidebar are
    // missing the error cites header_bar.
    missingId: {
      id = R.id.confetti_view;
      KonfettiView confettiView = ViewBindings.findChildViewById(rootView, id);
      if (confettiView == null) {
        break missingId;
      }

      // This cast happens only after confetti_view is found, so a missing confetti view is
      // reported even when the root type is also wrong; otherwise a non-DrawerLayout root throws
      // ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.header_bar;
      LinearLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.header_camera_button;
      ColorImageView headerCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (headerCameraButton == null) {
        break missingId;
      }

      id = R.id.header_camera_button_container;
      FrameLayout headerCameraButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerCameraButtonContainer == null) {
        break missingId;
      }

      id = R.id.header_collections_button;
      ColorImageView headerCollectionsButton = ViewBindings.findChildViewById(rootView, id);
      if (headerCollectionsButton == null) {
        break missingId;
      }

      id = R.id.header_collections_button_container;
      FrameLayout headerCollectionsButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerCollectionsButtonContainer == null) {
        break missingId;
      }

      id = R.id.header_menu_button;
      ColorImageView headerMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (headerMenuButton == null) {
        break missingId;
      }

      id = R.id.header_menu_button_container;
      FrameLayout headerMenuButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerMenuButtonContainer == null) {
        break missingId;
      }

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

      id = R.id.main_activity_container;
      FrameLayout mainActivityContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainActivityContainer == null) {
        break missingId;
      }

      id = R.id.main_activity_view_pager;
      // Typed assignment: a view with this id that is not a ViewPager throws ClassCastException
      // rather than breaking to the missing-id path.
      ViewPager mainActivityViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mainActivityViewPager == null) {
        break missingId;
      }

      id = R.id.menu_sidebar;
      NavigationView menuSidebar = ViewBindings.findChildViewById(rootView, id);
      if (menuSidebar == null) {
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

      id = R.id.theme_options_container;
      RelativeLayout themeOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (themeOptionsContainer == null) {
        break missingId;
      }

      id = R.id.user_profile_picture;
      ImageView userProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (userProfilePicture == null) {
        break missingId;
      }

      id = R.id.view_live_editor_container;
      FrameLayout viewLiveEditorContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveEditorContainer == null) {
        break missingId;
      }

      // The root is cast again and the same object is passed as both rootView and drawerLayout.
      return new MainActivityBinding((DrawerLayout) rootView, confettiView, drawerLayout, headerBar,
          headerCameraButton, headerCameraButtonContainer, headerCollectionsButton,
          headerCollectionsButtonContainer, headerMenuButton, headerMenuButtonContainer,
          loggedInUserSection, logoutButton, mainActivityContainer, mainActivityViewPager,
          menuSidebar, noirThemeLabel, noirThemeLockComponent, noirThemeLockText, noirThemeThumbnail,
          normalThemeLabel, normalThemeThumbnail, reportAProblem, reviewTheApp,
          settingsThemeCheckmark, themeOptionsContainer, userProfilePicture, viewLiveEditorContainer);
    }
    // Only a break gets here; the exception message is "Missing required view with ID: " plus the
    // full resource name, package:id/entry, of the view that was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
