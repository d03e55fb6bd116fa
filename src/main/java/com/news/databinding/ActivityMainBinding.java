/*
 * Binds the activity_main layout: a CoordinatorLayout root holding bottom navigation, content
 * containers, a progress bar, a snackbar container and an included compact player whose own views
 * are bound through PlayerCompactBinding. Callers inflate once, or call bind on an existing root
 * view, and then read the public final fields. bind checks the ids one after another and throws
 * rather than return a binding with a missing view, so code reading these fields needs no null
 * checks.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.news.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout holder;

  /**
   * Refers to the same object as rootView and getRoot(): bind takes it by casting the root instead
   * of searching for it.
   */
  @NonNull
  public final CoordinatorLayout layout;

  /**
   * Holds the nested binding for the included player layout rather than the included view itself.
   */
  @NonNull
  public final PlayerCompactBinding player;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout snackbar;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull RelativeLayout content,
      @NonNull FrameLayout contentFrame, @NonNull LinearLayout holder,
      @NonNull CoordinatorLayout layout, @NonNull PlayerCompactBinding player,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout snackbar) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.content = content;
    this.contentFrame = contentFrame;
    this.holder = holder;
    this.layout = layout;
    this.player = player;
    this.progressBar = progressBar;
    this.snackbar = snackbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters generated from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call; attaching is done by the explicit addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in field order; if content and snackbar were both absent, the exception would
    // name content, since the block is left at the first null and later ids are never looked up.
    missingId: {
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, R.id.bottom_navigation);
      if (bottomNavigation == null) {
        id = R.id.bottom_navigation;
        break missingId;
      }
      RelativeLayout content = ViewBindings.findChildViewById(rootView, R.id.content);
      if (content == null) {
        id = R.id.content;
        break missingId;
      }
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, R.id.content_frame);
      if (contentFrame == null) {
        id = R.id.content_frame;
        break missingId;
      }
      LinearLayout holder = ViewBindings.findChildViewById(rootView, R.id.holder);
      if (holder == null) {
        id = R.id.holder;
        break missingId;
      }
      // No lookup or null check is needed because this is the root view itself, cast to the
      // layout's root type.
      CoordinatorLayout layout = (CoordinatorLayout) rootView;

      View player = ViewBindings.findChildViewById(rootView, R.id.player);
      if (player == null) {
        id = R.id.player;
        break missingId;
      }
      // The found player view is passed to PlayerCompactBinding.bind so callers reach the included
      // layout's children through the player field; this runs before progressBar and snackbar are
      // looked up.
      PlayerCompactBinding binding_player = PlayerCompactBinding.bind(player);

      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
      if (progressBar == null) {
        id = R.id.progressBar;
        break missingId;
      }
      RelativeLayout snackbar = ViewBindings.findChildViewById(rootView, R.id.snackbar);
      if (snackbar == null) {
        id = R.id.snackbar;
        break missingId;
      }
      return new ActivityMainBinding((CoordinatorLayout) rootView, bottomNavigation, content,
          contentFrame, holder, layout, binding_player, progressBar, snackbar);
    }
    // The numeric id is turned into its package:type/entry resource name so the thrown message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
