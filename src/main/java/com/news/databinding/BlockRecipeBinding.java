/*
 * Gives typed access to the block_recipe layout: a title, an image, a clock icon, and time and
 * output texts. inflate feeds the inflated tree to bind, which looks up five required IDs in order
 * and either builds the binding around the LinearLayout root or throws with the first missing ID's
 * name.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout block_recipe.
 */
public final class BlockRecipeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * clock and image are both ImageViews, distinguished only by their IDs.
   */
  @NonNull
  public final ImageView clock;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView output;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private BlockRecipeBinding(@NonNull LinearLayout rootView, @NonNull ImageView clock, @NonNull ImageView image, @NonNull TextView output, @NonNull TextView time, @NonNull TextView title) {
    this.rootView = rootView;
    this.clock = clock;
    this.image = image;
    this.output = output;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockRecipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockRecipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here; attaching waits for the explicit
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.block_recipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockRecipeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run clock, image, output, time, title; if, say, output is absent, clock and image
    // are found, id becomes R.id.output, and the break jumps to the throw.
    missingId: {
      id = R.id.clock;
      ImageView clock = ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.output;
      TextView output = ViewBindings.findChildViewById(rootView, id);
      if (output == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast fails if the layout root is not a
      // LinearLayout.
      return new BlockRecipeBinding((LinearLayout) rootView, clock, image, output, time, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
