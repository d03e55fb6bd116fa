/*
 * Binds the playback_control_minimal layout, a RelativeLayout root holding player controls. These
 * are play, pause, mute, loop, fullscreen and subtitle buttons, position and duration text, a
 * custom time bar and two inner RelativeLayouts. bind looks up all eleven children by ID in a
 * fixed order inside a labeled block, and every one is required. The first null breaks out, so the
 * NullPointerException names that ID. Only when all are found is the root cast and the binding
 * built, and inflate creates the tree and delegates to bind.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;
import com.news.exo.ExoTimeBar;

/**
 * A view binding class for the layout <code>playback_control_minimal.xml</code>.
 */
@SuppressWarnings({"WeakerAccess", "Guava"})
public final class PlaybackControlMinimalBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final RelativeLayout button;

  public final RelativeLayout controls;

  public final TextView exoDuration;

  public final ImageButton exoFullscreen;

  public final ImageButton exoLoop;

  public final ImageButton exoMute;

  public final ImageButton exoPause;

  public final ImageButton exoPlay;

  public final TextView exoPosition;

  // A custom time bar type from the app's exo package. bind casts the exo_progress child to it.
  public final ExoTimeBar exoProgress;

  public final ImageButton exoShowSubtitles;

  private PlaybackControlMinimalBinding(final RelativeLayout rootView, final RelativeLayout button,
      final RelativeLayout controls, final TextView exoDuration, final ImageButton exoFullscreen,
      final ImageButton exoLoop, final ImageButton exoMute, final ImageButton exoPause,
      final ImageButton exoPlay, final TextView exoPosition, final ExoTimeBar exoProgress,
      final ImageButton exoShowSubtitles) {
    this.rootView = rootView;
    this.button = button;
    this.controls = controls;
    this.exoDuration = exoDuration;
    this.exoFullscreen = exoFullscreen;
    this.exoLoop = exoLoop;
    this.exoMute = exoMute;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoShowSubtitles = exoShowSubtitles;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackControlMinimalBinding inflate(@NonNull final LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static PlaybackControlMinimalBinding inflate(@NonNull final LayoutInflater layoutInflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {

      // Inflates with parent for layout params only. When attachToParent is true, parent must be
      // non-null for addView.
      final View view = layoutInflater.inflate(R.layout.playback_control_minimal, parent, false);
      if (attachToParent) {
        parent.addView(view);
      }
      return bind(view);
  }

  @NonNull
  public static PlaybackControlMinimalBinding bind(@NonNull final View view) {
    // Tracks the ID being looked up, so the exception after the block can name it. For example, if
    // exo_mute is absent, the five earlier lookups succeeded and id is R.id.exo_mute at the break.
    int id;
    missingId: {
      id = R.id.button;
      final RelativeLayout button;
      button = ViewBindings.findChildViewById(view, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.controls;
      final RelativeLayout controls;
      controls = ViewBindings.findChildViewById(view, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      final TextView exoDuration;
      exoDuration = ViewBindings.findChildViewById(view, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_fullscreen;
      final ImageButton exoFullscreen;
      exoFullscreen = ViewBindings.findChildViewById(view, id);
      if (exoFullscreen == null) {
        break missingId;
      }

      id = R.id.exo_loop;
      final ImageButton exoLoop;
      exoLoop = ViewBindings.findChildViewById(view, id);
      if (exoLoop == null) {
        break missingId;
      }

      id = R.id.exo_mute;
      final ImageButton exoMute;
      exoMute = ViewBindings.findChildViewById(view, id);
      if (exoMute == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      final ImageButton exoPause;
      exoPause = ViewBindings.findChildViewById(view, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      final ImageButton exoPlay;
      exoPlay = ViewBindings.findChildViewById(view, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      final TextView exoPosition;
      exoPosition = ViewBindings.findChildViewById(view, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      final ExoTimeBar exoProgress;
      // The assignment carries an implicit cast to ExoTimeBar, so a view with this ID of another
      // type throws ClassCastException rather than breaking.
      exoProgress = ViewBindings.findChildViewById(view, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_show_subtitles;
      final ImageButton exoShowSubtitles;
      exoShowSubtitles = ViewBindings.findChildViewById(view, id);
      if (exoShowSubtitles == null) {
        break missingId;
      }

      // Reached only with all eleven children non-null, so every public field of the binding is
      // set.
      return new PlaybackControlMinimalBinding((RelativeLayout) view, button, controls, exoDuration,
          exoFullscreen, exoLoop, exoMute, exoPause, exoPlay, exoPosition, exoProgress,
          exoShowSubtitles);
    }
    // Runs only after a break. getResourceName turns the numeric ID into its package:type/name
    // form for the message.
    final String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
