/*
 * Binds one episode row: a LinearLayout root holding a backdrop and a panel layout, an icon, a
 * title, a description and a progress bar. The inflate overloads build the tree from the layout
 * resource, the three-argument one optionally adding it to a parent, then pass the root to bind.
 * bind resolves the six children in a fixed order and returns a binding only when all are found,
 * so callers can use every field without null checks.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

public final class EpisodeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout backdrop;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout panel;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView title;

  private EpisodeItemBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout backdrop,
      @NonNull TextView description, @NonNull ImageView icon, @NonNull RelativeLayout panel,
      @NonNull ProgressBar progress, @NonNull TextView title) {
    this.rootView = rootView;
    this.backdrop = backdrop;
    this.description = description;
    this.icon = icon;
    this.panel = panel;
    this.progress = progress;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpisodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view stays detached, and its root layout
    // attributes have no parent to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpisodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.episode_item, parent, false);
    // parent is dereferenced without a check here, so it must be non-null whenever attachToParent
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpisodeItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The order below decides which id is reported when several are absent: with panel and title
    // both missing, the message names panel and title is never looked up.
    missingId: {
      id = R.id.backdrop;
      RelativeLayout backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.panel;
      RelativeLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all lookups, so a root of the wrong type shows up as a
      // ClassCastException only when every child is present.
      return new EpisodeItemBinding((LinearLayout) rootView, backdrop, description, icon, panel,
          progress, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
