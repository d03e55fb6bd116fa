/*
 * Binds the perks layout, whose root is a SwipeRefreshLayout wrapping a RecyclerView. bind looks
 * up the RecyclerView by ID and throws a NullPointerException naming that ID when it is absent.
 * Otherwise it casts the root and stores it both as rootView and as swipeRefresh. inflate builds
 * the tree and always ends in bind.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * A view binding class for the layout <code>perks.xml</code>.
 */
@SuppressWarnings({"WeakerAccess", "Guava"})
public final class PerksBinding implements ViewBinding {

  private final SwipeRefreshLayout rootView;

  public final RecyclerView recyclerView;

  // Same object as rootView, because bind casts the root view rather than finding a child.
  public final SwipeRefreshLayout swipeRefresh;

  private PerksBinding(final SwipeRefreshLayout rootView, final RecyclerView recyclerView,
      final SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PerksBinding inflate(@NonNull final LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static PerksBinding inflate(@NonNull final LayoutInflater layoutInflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {

      // The parent only supplies layout params here. If attachToParent is true and parent is null,
      // addView throws.
      final View view = layoutInflater.inflate(R.layout.perks, parent, false);
      if (attachToParent) {
        parent.addView(view);
      }
      return bind(view);
  }

  @NonNull
  public static PerksBinding bind(@NonNull final View view) {
    final int id;
    final RecyclerView recyclerView;
    id = R.id.recycler_view;
    recyclerView = ViewBindings.findChildViewById(view, id);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          view.getResources().getResourceName(id)));
    }

    // A root that is not a SwipeRefreshLayout throws ClassCastException here, and only after the
    // list lookup has succeeded.
    final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) view;

    return new PerksBinding((SwipeRefreshLayout) view, recyclerView, swipeRefresh);
  }
}
