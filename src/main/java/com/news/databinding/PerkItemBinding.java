/*
 * Binds the perk_item layout, a RelativeLayout root around a single rounded-corner image view from
 * a widgets library. With only one required child, bind skips the labeled block and throws
 * directly when the image lookup returns null, naming its resource ID. inflate creates the tree
 * and always ends in bind.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavan.ui.widgets.RoundRectCornerImageView;
import com.news.R;

/**
 * A view binding class for the layout <code>perk_item.xml</code>.
 */
@SuppressWarnings({"WeakerAccess", "Guava"})
public final class PerkItemBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final RoundRectCornerImageView image;

  private PerkItemBinding(final RelativeLayout rootView, final RoundRectCornerImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PerkItemBinding inflate(@NonNull final LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static PerkItemBinding inflate(@NonNull final LayoutInflater layoutInflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {

      // The parent is used only for layout params. If attachToParent is true and parent is null,
      // addView throws.
      final View view = layoutInflater.inflate(R.layout.perk_item, parent, false);
      if (attachToParent) {
        parent.addView(view);
      }
      return bind(view);
  }

  @NonNull
  public static PerkItemBinding bind(@NonNull final View view) {
    final int id;
    final RoundRectCornerImageView image;
    id = R.id.image;
    // The assignment carries an implicit cast, so a child with this ID of another view type throws
    // ClassCastException rather than reaching the null check.
    image = ViewBindings.findChildViewById(view, id);
    if (image == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          view.getResources().getResourceName(id)));
    }

    // The root cast runs after the child check, so a wrong root type shows up as
    // ClassCastException only when the image exists.
    return new PerkItemBinding((RelativeLayout) view, image);
  }
}
