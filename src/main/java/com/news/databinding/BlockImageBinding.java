/*
 * Gives typed access to the block_image layout's views: a rounded-corner image, its caption text
 * and the nested kicker binding. Both inflate overloads end in bind, which resolves each required
 * child by ID, wraps the included kicker view in its own binding, and returns an instance whose
 * root is the inflated LinearLayout.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lorsavan.ui.widgets.RoundRectCornerImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout block_image.
 */
public final class BlockImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundRectCornerImageView image;

  @NonNull
  public final TextView imageDescription;

  /**
   * A binding object, not a View: bind wraps the view found under includeKicker with
   * KickerBinding.bind.
   */
  @NonNull
  public final KickerBinding includeKicker;

  private BlockImageBinding(@NonNull LinearLayout rootView, @NonNull RoundRectCornerImageView image, @NonNull TextView imageDescription, @NonNull KickerBinding includeKicker) {
    this.rootView = rootView;
    this.image = image;
    this.imageDescription = imageDescription;
    this.includeKicker = includeKicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only lends layout parameters; attaching happens
    // just below, and passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.block_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so breaking out leaves it naming the first missing view in the
    // order image, image_description, includeKicker.
    missingId: {
      id = R.id.image;
      RoundRectCornerImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_description;
      TextView imageDescription = ViewBindings.findChildViewById(rootView, id);
      if (imageDescription == null) {
        break missingId;
      }

      id = R.id.includeKicker;
      View includeKicker = ViewBindings.findChildViewById(rootView, id);
      if (includeKicker == null) {
        break missingId;
      }
      KickerBinding binding_includeKicker = KickerBinding.bind(includeKicker);

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new BlockImageBinding((LinearLayout) rootView, image, imageDescription, binding_includeKicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
