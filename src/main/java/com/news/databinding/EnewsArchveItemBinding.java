/*
 * Binds one archive item: a RelativeLayout root with a download panel and its progress text, a
 * frame, an icon, a rounded-corner image, a progress bar and a text. Callers either inflate, which
 * creates the tree from the layout resource, optionally adds it to a parent and passes the root
 * on, or call bind directly on a view they already hold. bind looks up all seven children in a
 * fixed order and returns a binding only when each is found; otherwise it throws naming the first
 * absent id.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavan.ui.widgets.RoundRectCornerImageView;
import com.news.R;

public final class EnewsArchveItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout downloadPanel;

  @NonNull
  public final TextView downloadProgress;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RoundRectCornerImageView image;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView text;

  private EnewsArchveItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout downloadPanel, @NonNull TextView downloadProgress,
      @NonNull FrameLayout frame, @NonNull ImageView icon, @NonNull RoundRectCornerImageView image,
      @NonNull ProgressBar progress, @NonNull TextView text) {
    this.rootView = rootView;
    this.downloadPanel = downloadPanel;
    this.downloadProgress = downloadProgress;
    this.frame = frame;
    this.icon = icon;
    this.image = image;
    this.progress = progress;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnewsArchveItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnewsArchveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root instead of the parent; a given
    // parent still provides the layout params for that root.
    View root = inflater.inflate(R.layout.enews_archve_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnewsArchveItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // id is reassigned before every lookup so that, after a break, it names exactly the view that
    // was not found; with download_panel and icon both absent, only download_panel is reported.
    missingId: {
      id = R.id.download_panel;
      RelativeLayout downloadPanel = ViewBindings.findChildViewById(rootView, id);
      if (downloadPanel == null) {
        break missingId;
      }

      id = R.id.download_progress;
      TextView downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image;
      // The found view is typed to the declared variable, so a view under this id that is not a
      // RoundRectCornerImageView fails with a ClassCastException rather than the missing-view
      // error.
      RoundRectCornerImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new EnewsArchveItemBinding((RelativeLayout) rootView, downloadPanel, downloadProgress,
          frame, icon, image, progress, text);
    }
    // Reached only through a break, so id is always one of the seven looked-up ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
