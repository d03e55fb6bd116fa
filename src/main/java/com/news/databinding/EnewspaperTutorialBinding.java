/*
 * Binds a tutorial layout: a RelativeLayout root holding left, right, pinch and tap images and a
 * nested tap layout. inflate creates the tree and hands the root to bind. bind finds the five
 * children in order and builds the binding once all are present, or throws naming the first
 * missing id. The root itself is also exposed as tutorial.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

public final class EnewspaperTutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView left;

  @NonNull
  public final ImageView pinch;

  @NonNull
  public final ImageView right;

  @NonNull
  public final ImageView tap;

  @NonNull
  public final RelativeLayout tapLayout;

  /**
   * Same object as rootView; bind fills it from the root rather than from a lookup.
   */
  @NonNull
  public final RelativeLayout tutorial;

  private EnewspaperTutorialBinding(@NonNull RelativeLayout rootView, @NonNull ImageView left,
      @NonNull ImageView pinch, @NonNull ImageView right, @NonNull ImageView tap,
      @NonNull RelativeLayout tapLayout, @NonNull RelativeLayout tutorial) {
    this.rootView = rootView;
    this.left = left;
    this.pinch = pinch;
    this.right = right;
    this.tap = tap;
    this.tapLayout = tapLayout;
    this.tutorial = tutorial;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnewspaperTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnewspaperTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards means bind receives the layout root even
    // when a parent is given.
    View root = inflater.inflate(R.layout.enewspaper_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnewspaperTutorialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each break leaves id at the view just sought. If tap is absent, the block never tries
    // tap_layout, and the message names tap.
    missingId: {
      id = R.id.left;
      ImageView left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.pinch;
      ImageView pinch = ViewBindings.findChildViewById(rootView, id);
      if (pinch == null) {
        break missingId;
      }

      id = R.id.right;
      ImageView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.tap;
      ImageView tap = ViewBindings.findChildViewById(rootView, id);
      if (tap == null) {
        break missingId;
      }

      id = R.id.tap_layout;
      RelativeLayout tapLayout = ViewBindings.findChildViewById(rootView, id);
      if (tapLayout == null) {
        break missingId;
      }

      // The cast has no id of its own; a root that is not a RelativeLayout fails here with a
      // ClassCastException, not with the missing-view error below.
      RelativeLayout tutorial = (RelativeLayout) rootView;

      return new EnewspaperTutorialBinding((RelativeLayout) rootView, left, pinch, right, tap,
          tapLayout, tutorial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
