/*
 * Binds the module_title layout, whose root is itself a TextView, so the binding holds one view
 * under two names. Callers either inflate the layout through this class or pass an
 * already-inflated view to bind. Both paths end in bind, which checks that the view is non-null
 * and casts it.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.news.R;

import java.util.Objects;

/**
 * A view binding class for the layout <code>module_title.xml</code>.
 */
@SuppressWarnings({"WeakerAccess", "Guava"})
public final class ModuleTitleBinding implements ViewBinding {

  private final TextView rootView;

  // Same object as rootView, so title and getRoot return the identical TextView.
  public final TextView title;

  private ModuleTitleBinding(final TextView rootView, final TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleTitleBinding inflate(@NonNull final LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static ModuleTitleBinding inflate(@NonNull final LayoutInflater layoutInflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {

      // The parent is passed with attachToRoot false, so the inflater builds layout params from it
      // without adding the view. Adding happens below only when asked, and then parent must be
      // non-null or addView throws.
      final View view = layoutInflater.inflate(R.layout.module_title, parent, false);
      if (attachToParent) {
        parent.addView(view);
      }
      return bind(view);
  }

  @NonNull
  public static ModuleTitleBinding bind(@NonNull final View view) {
      // A null view fails here with a NullPointerException whose message is "rootView", before the
      // cast is reached. A view that is not a TextView throws ClassCastException at the cast
      // instead.
      Objects.requireNonNull(view, "rootView");

      final TextView finalTitle;
      finalTitle = (TextView) view;

      return new ModuleTitleBinding(finalTitle, finalTitle);
  }
}
