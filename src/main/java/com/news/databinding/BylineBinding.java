/*
 * Wraps a layout whose root view is itself a TextView, so rootView and byline hold the same
 * object. inflate builds the tree and hands it to bind, which only rejects null and casts.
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

public final class BylineBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView byline;

  private BylineBinding(@NonNull TextView rootView, @NonNull TextView byline) {
    this.rootView = rootView;
    this.byline = byline;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BylineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BylineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.byline, parent, false);
    if (attachToParent) {
      // parent is used here without a check, so it must be non-null whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BylineBinding bind(@NonNull View rootView) {
    // Without this check a null would pass the cast below unchanged and end up stored in both
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView fails here with a ClassCastException.
    TextView byline = (TextView) rootView;

    return new BylineBinding((TextView) rootView, byline);
  }
}
