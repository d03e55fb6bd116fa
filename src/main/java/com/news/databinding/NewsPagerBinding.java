/*
 * Binds the news_pager layout, whose root is a DrawerLayout holding an app bar, tabs, a toolbar, a
 * ViewPager, a navigation view and a nested sections layout. inflate builds the view tree and
 * delegates to bind, which looks up each required child by ID in a fixed order inside a labeled
 * block. The first lookup that returns null breaks out of the block, and the ID held at that
 * moment becomes a resource name in the thrown NullPointerException. The nested sections view is
 * passed to DrawerSectionsBinding.bind, so callers reach its children through the sections field.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.news.R;

/**
 * A view binding class for the layout <code>news_pager.xml</code>.
 */
@SuppressWarnings({"WeakerAccess", "Guava"})
public final class NewsPagerBinding implements ViewBinding {

  private final DrawerLayout rootView;

  public final AppBarLayout appBarLayout;

  // Not a child lookup: bind assigns the root view itself, so drawerLayout and getRoot return the
  // same object.
  public final DrawerLayout drawerLayout;

  public final LinearLayout indicatorHolder;

  public final TextView more;

  public final NavigationView navigation;

  public final ViewPager pager;

  public final DrawerSectionsBinding sections;

  public final TabLayout tabLayout;

  public final Toolbar toolbar;

  private NewsPagerBinding(final DrawerLayout rootView, final AppBarLayout appBarLayout,
      final DrawerLayout drawerLayout, final LinearLayout indicatorHolder, final TextView more,
      final NavigationView navigation, final ViewPager pager, final DrawerSectionsBinding sections,
      final TabLayout tabLayout, final Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.drawerLayout = drawerLayout;
    this.indicatorHolder = indicatorHolder;
    this.more = more;
    this.navigation = navigation;
    this.pager = pager;
    this.sections = sections;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsPagerBinding inflate(@NonNull final LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static NewsPagerBinding inflate(@NonNull final LayoutInflater layoutInflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {

      // The parent only supplies layout params here, because attachToRoot is false. If
      // attachToParent is true, parent must be non-null or addView throws.
      final View view = layoutInflater.inflate(R.layout.news_pager, parent, false);
      if (attachToParent) {
        parent.addView(view);
      }
      return bind(view);
  }

  @NonNull
  public static NewsPagerBinding bind(@NonNull final View view) {
    // Holds the ID of the lookup in progress, so after a break it names the missing view. For
    // example, if pager is absent, id is still R.id.pager when the block exits.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      final AppBarLayout appBarLayout;
      appBarLayout = ViewBindings.findChildViewById(view, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Cast without a lookup. A root that is not a DrawerLayout throws ClassCastException here,
      // after app_bar_layout has already been found.
      final DrawerLayout drawerLayout = (DrawerLayout) view;

      id = R.id.indicator_holder;
      final LinearLayout indicatorHolder;
      indicatorHolder = ViewBindings.findChildViewById(view, id);
      if (indicatorHolder == null) {
        break missingId;
      }

      id = R.id.more;
      final TextView more;
      more = ViewBindings.findChildViewById(view, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.navigation;
      final NavigationView navigation;
      navigation = ViewBindings.findChildViewById(view, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.pager;
      final ViewPager pager;
      pager = ViewBindings.findChildViewById(view, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.sections;
      final View sections;
      sections = ViewBindings.findChildViewById(view, id);
      if (sections == null) {
        break missingId;
      }
      // Only reached once the sections view is found, so the nested bind call never receives null
      // from this method.
      final DrawerSectionsBinding sectionsBinding = DrawerSectionsBinding.bind(sections);

      id = R.id.tab_layout;
      final TabLayout tabLayout;
      tabLayout = ViewBindings.findChildViewById(view, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      final Toolbar toolbar;
      toolbar = ViewBindings.findChildViewById(view, id);
      if (toolbar == null) {
        break missingId;
      }

      return new NewsPagerBinding((DrawerLayout) view, appBarLayout, drawerLayout, indicatorHolder,
          more, navigation, pager, sectionsBinding, tabLayout, toolbar);
    }
    // Reached only through a break. The local String can share the label's name because Java keeps
    // labels in a separate namespace.
    final String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
