/*
 * Binds series_header_item, a LinearLayout root with title and description TextViews and an image
 * field typed as RoundRectCornerImageView. bind resolves them in the order description, image,
 * title. The first one missing stops the search and its resource name goes into the thrown
 * NullPointerException. Both inflate overloads end in bind, so every instance holds all three
 * views.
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
 * Binding for layout series_header_item.
 */
public final class SeriesHeaderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * Typed as RoundRectCornerImageView, so the layout's image element must be of that class or a
   * subclass of it.
   */
  @NonNull
  public final RoundRectCornerImageView image;

  @NonNull
  public final TextView title;

  private SeriesHeaderItemBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull RoundRectCornerImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeriesHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeriesHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that inflate returns the series_header_item root; any
    // attaching happens below.
    View root = inflater.inflate(R.layout.series_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeriesHeaderItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      // The lookup result is cast to RoundRectCornerImageView on assignment, so a plain ImageView
      // with this id throws ClassCastException rather than yielding null.
      RoundRectCornerImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        // Reached only after description and image were found, so the message names title.
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a LinearLayout.
      return new SeriesHeaderItemBinding((LinearLayout) rootView, description, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
