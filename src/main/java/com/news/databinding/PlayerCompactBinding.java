/*
 * Binds the player_compact layout, a RelativeLayout root showing an episode title, a
 * rounded-corner image, pause and close icons, a position label and a SeekBar. bind checks each
 * child by ID in order inside a labeled block and, at the first null, exits to throw a
 * NullPointerException naming that ID. The root itself is stored both as rootView and as player.
 * No child is optional.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavan.ui.widgets.RoundRectCornerImageView;
import com.news.R;

/**
 * A view binding class for the layout <code>player_compact.xml</code>.
 */
@SuppressWarnings({"WeakerAccess", "Guava"})
public final class PlayerCompactBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final TextView episodeTitle;

  // Same object as rootView, taken from the root view by cast rather than by an ID lookup.
  public final RelativeLayout player;

  public final ImageView playerClose;

  public final RoundRectCornerImageView playerImage;

  public final ImageView playerPause;

  public final TextView position;

  public final SeekBar progress;

  private PlayerCompactBinding(final RelativeLayout rootView, final TextView episodeTitle,
      final RelativeLayout player, final ImageView playerClose,
      final RoundRectCornerImageView playerImage, final ImageView playerPause,
      final TextView position, final SeekBar progress) {
    this.rootView = rootView;
    this.episodeTitle = episodeTitle;
    this.player = player;
    this.playerClose = playerClose;
    this.playerImage = playerImage;
    this.playerPause = playerPause;
    this.position = position;
    this.progress = progress;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerCompactBinding inflate(@NonNull final LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static PlayerCompactBinding inflate(@NonNull final LayoutInflater layoutInflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {

      // The parent gives layout params without attaching the view. If attachToParent is true,
      // parent must be non-null for addView.
      final View view = layoutInflater.inflate(R.layout.player_compact, parent, false);
      if (attachToParent) {
        parent.addView(view);
      }
      return bind(view);
  }

  @NonNull
  public static PlayerCompactBinding bind(@NonNull final View view) {
    // Keeps the ID of the current lookup. For example, if position is missing, id is R.id.position
    // when the block exits, and the message uses that name.
    int id;
    missingId: {
      id = R.id.episode_title;
      final TextView episodeTitle;
      episodeTitle = ViewBindings.findChildViewById(view, id);
      if (episodeTitle == null) {
        break missingId;
      }

      // Runs after episode_title is found. A root that is not a RelativeLayout throws
      // ClassCastException here, not NullPointerException.
      final RelativeLayout player = (RelativeLayout) view;

      id = R.id.player_close;
      final ImageView playerClose;
      playerClose = ViewBindings.findChildViewById(view, id);
      if (playerClose == null) {
        break missingId;
      }

      id = R.id.player_image;
      final RoundRectCornerImageView playerImage;
      playerImage = ViewBindings.findChildViewById(view, id);
      if (playerImage == null) {
        break missingId;
      }

      id = R.id.player_pause;
      final ImageView playerPause;
      playerPause = ViewBindings.findChildViewById(view, id);
      if (playerPause == null) {
        break missingId;
      }

      id = R.id.position;
      final TextView position;
      position = ViewBindings.findChildViewById(view, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.progress;
      final SeekBar progress;
      // Expects a SeekBar under this ID. A view of another type fails with ClassCastException at
      // this assignment.
      progress = ViewBindings.findChildViewById(view, id);
      if (progress == null) {
        break missingId;
      }

      return new PlayerCompactBinding((RelativeLayout) view, episodeTitle, player, playerClose,
          playerImage, playerPause, position, progress);
    }
    // Reachable only by a break, so id always names a child that was null.
    final String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
