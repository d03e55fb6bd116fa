/*
 * Binds the player_controls layout, a RelativeLayout root with rewind, forward and pause icons,
 * position and duration labels and a SeekBar. bind finds each child by ID in a fixed order and
 * leaves a labeled block at the first null, so the thrown NullPointerException names that ID. The
 * root is stored twice, as rootView and as panel.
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

import com.news.R;

/**
 * A view binding class for the layout <code>player_controls.xml</code>.
 */
@SuppressWarnings({"WeakerAccess", "Guava"})
public final class PlayerControlsBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final TextView duration;

  public final ImageView forward;

  // Not a child: bind assigns the root view here, so panel and getRoot return the same
  // RelativeLayout.
  public final RelativeLayout panel;

  public final ImageView playerPause;

  public final TextView position;

  public final SeekBar progress;

  public final ImageView rewind;

  private PlayerControlsBinding(final RelativeLayout rootView, final TextView duration,
      final ImageView forward, final RelativeLayout panel, final ImageView playerPause,
      final TextView position, final SeekBar progress, final ImageView rewind) {
    this.rootView = rootView;
    this.duration = duration;
    this.forward = forward;
    this.panel = panel;
    this.playerPause = playerPause;
    this.position = position;
    this.progress = progress;
    this.rewind = rewind;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull final LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull final LayoutInflater layoutInflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {

      // The parent only supplies layout params. With attachToParent true, parent must be non-null
      // for addView.
      final View view = layoutInflater.inflate(R.layout.player_controls, parent, false);
      if (attachToParent) {
        parent.addView(view);
      }
      return bind(view);
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull final View view) {
    // Names the lookup in progress. For example, if rewind is missing after the other five
    // children are found, id is R.id.rewind when the block exits.
    int id;
    missingId: {
      id = R.id.duration;
      final TextView duration;
      duration = ViewBindings.findChildViewById(view, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.forward;
      final ImageView forward;
      forward = ViewBindings.findChildViewById(view, id);
      if (forward == null) {
        break missingId;
      }

      // The cast sits between the duration and forward lookups and the rest. A root of another
      // type throws ClassCastException before player_pause is looked up.
      final RelativeLayout panel = (RelativeLayout) view;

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
      progress = ViewBindings.findChildViewById(view, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rewind;
      final ImageView rewind;
      rewind = ViewBindings.findChildViewById(view, id);
      if (rewind == null) {
        break missingId;
      }

      // Reached only when all six children are non-null.
      return new PlayerControlsBinding((RelativeLayout) view, duration, forward, panel, playerPause,
          position, progress, rewind);
    }
    final String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
