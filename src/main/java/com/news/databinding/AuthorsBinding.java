/*
 * Binds the authors layout, a LinearLayout whose only bound child is an included list_holder
 * layout. bind finds the include's root by the include tag's id and hands it to
 * ListHolderBinding.bind. The result holds that nested binding instead of a plain view.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout authors.
 */
public final class AuthorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListHolderBinding includeList;

  private AuthorsBinding(@NonNull LinearLayout rootView, @NonNull ListHolderBinding includeList) {
    this.rootView = rootView;
    this.includeList = includeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthorsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that only the attachToParent flag decides whether the root is
    // added; a null parent with that flag set throws.
    View root = inflater.inflate(R.layout.authors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthorsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.includeList;
      View includeList = ViewBindings.findChildViewById(rootView, id);
      if (includeList == null) {
        break missingId;
      }
      // Any view missing inside the included layout throws from ListHolderBinding.bind, not from
      // the check below.
      ListHolderBinding binding_includeList = ListHolderBinding.bind(includeList);

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new AuthorsBinding((LinearLayout) rootView, binding_includeList);
    }
    // id still holds R.id.includeList, the only lookup that can break out here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
