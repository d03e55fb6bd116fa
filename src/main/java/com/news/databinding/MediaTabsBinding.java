/*
 * Binds media_tabs, a CoordinatorLayout root holding an AppBarLayout, a FrameLayout named holder
 * and a CollapsingToolbarLayout. bind resolves the three children in the order app bar, holder,
 * toolbar layout. The first one that is absent ends the search and is named in the thrown
 * exception. A binding therefore exists only when all three are found, so callers can use its
 * fields without null checks.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout media_tabs.
 */
public final class MediaTabsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout holder;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  private MediaTabsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout holder, @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.holder = holder;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the return value is the inflated CoordinatorLayout rather than
    // the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.media_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaTabsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Each lookup searches below the root, so these views need not be its direct children.
      id = R.id.app_bar_layout;
      // Assigning the generic lookup result to AppBarLayout casts it, so an element of another
      // type with this id throws ClassCastException.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.holder;
      FrameLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a CoordinatorLayout.
      return new MediaTabsBinding((CoordinatorLayout) rootView, appBarLayout, holder, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id holds whichever of the three lookups failed first, for example toolbar_layout when the
    // app bar and holder were both found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
