/*
 * Binds the pages_item layout, a RelativeLayout root holding an image view and a text view.
 * inflate creates the tree and passes it to bind, which looks up the image and then the text by
 * ID. The first one that is missing ends the labeled block, and its resource name goes into the
 * thrown NullPointerException. On success the root is cast to RelativeLayout and stored with both
 * children.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * A view binding class for the layout <code>pages_item.xml</code>.
 */
@SuppressWarnings({"WeakerAccess", "Guava"})
public final class PagesItemBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final ImageView image;

  public final TextView text;

  private PagesItemBinding(final RelativeLayout rootView, final ImageView image,
      final TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.text = text;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagesItemBinding inflate(@NonNull final LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static PagesItemBinding inflate(@NonNull final LayoutInflater layoutInflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {

      // The parent is used for layout params without attaching the view. If attachToParent is true
      // and parent is null, addView throws.
      final View view = layoutInflater.inflate(R.layout.pages_item, parent, false);
      if (attachToParent) {
        parent.addView(view);
      }
      return bind(view);
  }

  @NonNull
  public static PagesItemBinding bind(@NonNull final View view) {
    // Keeps the ID being looked up. For example, if the image is present but the text is not, id
    // is R.id.text at the break.
    int id;
    missingId: {
      id = R.id.image;
      final ImageView image;
      image = ViewBindings.findChildViewById(view, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text;
      final TextView text;
      text = ViewBindings.findChildViewById(view, id);
      if (text == null) {
        break missingId;
      }

      // The root cast happens last, so a root of the wrong type throws ClassCastException only
      // after both children were found.
      return new PagesItemBinding((RelativeLayout) view, image, text);
    }
    final String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
