/*
 * Binds the amendments layout, a LinearLayout holding a title TextView and an included list whose
 * views are bound by ListHolderBinding. Both inflate variants end in bind, which resolves
 * includeList and then title and throws a NullPointerException naming the first id it cannot find,
 * so a returned binding always has both fields set.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

public final class AmendmentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListHolderBinding includeList;

  @NonNull
  public final TextView title;

  private AmendmentsBinding(@NonNull LinearLayout rootView, @NonNull ListHolderBinding includeList,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.includeList = includeList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmendmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmendmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation so parent only supplies layout parameters; the addView
    // below performs the attach and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.amendments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmendmentsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // includeList is checked before title, so when both are missing the message names includeList;
    // the nested ListHolderBinding.bind also runs before title is looked up.
    missingId: {
      View includeList = ViewBindings.findChildViewById(rootView, R.id.includeList);
      if (includeList == null) {
        id = R.id.includeList;
        break missingId;
      }
      ListHolderBinding binding_includeList = ListHolderBinding.bind(includeList);

      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // The cast requires the layout's root to be a LinearLayout, otherwise ClassCastException is
      // thrown here.
      return new AmendmentsBinding((LinearLayout) rootView, binding_includeList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
