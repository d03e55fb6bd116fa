/*
 * Binds list_holder, a LinearLayout root with one child of the app's ItemsList type. It follows
 * the same path as the other bindings: inflate without attaching, optionally add to the parent,
 * then bind finds the list by id or throws naming it.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.news.rendering.misc.ItemsList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout list_holder.
 */
public final class ListHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Because this field is typed as ItemsList, the element with id list must be of that class.
   */
  @NonNull
  public final ItemsList list;

  private ListHolderBinding(@NonNull LinearLayout rootView, @NonNull ItemsList list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that bind receives the list_holder root rather than the
    // parent.
    View root = inflater.inflate(R.layout.list_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.list;
      // The generic lookup result is cast to ItemsList at this assignment. A view of another type
      // with this id therefore throws ClassCastException instead of producing null.
      ItemsList list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new ListHolderBinding((LinearLayout) rootView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only reached when the list lookup returned null, so the message always names the list id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
