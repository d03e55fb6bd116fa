/*
 * Wraps the inflated about_box layout, whose root is a RelativeLayout, together with the binding
 * of its included list so callers reach those views without repeated lookups. Both inflate
 * overloads end in bind, which finds the includeList child, binds it through
 * ListHolderBinding.bind, and throws a NullPointerException naming the id if it is absent.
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

import com.news.R;

public final class AboutBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListHolderBinding includeList;

  private AboutBoxBinding(@NonNull RelativeLayout rootView,
      @NonNull ListHolderBinding includeList) {
    this.rootView = rootView;
    this.includeList = includeList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply only layout parameters; attaching is
    // done on the next line, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.about_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBoxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      View includeList = ViewBindings.findChildViewById(rootView, R.id.includeList);
      if (includeList == null) {
        id = R.id.includeList;
        break missingId;
      }
      ListHolderBinding binding_includeList = ListHolderBinding.bind(includeList);

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new AboutBoxBinding((RelativeLayout) rootView, binding_includeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
