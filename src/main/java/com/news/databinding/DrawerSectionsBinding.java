/*
 * Binds a layout whose root is itself an ExpandableListView, so rootView and expandableList are
 * the same object. With no child to look up, bind only rejects a null view and casts; the two
 * inflate overloads create the tree and pass its root to bind.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.news.R;

public final class DrawerSectionsBinding implements ViewBinding {
  @NonNull
  private final ExpandableListView rootView;

  @NonNull
  public final ExpandableListView expandableList;

  private DrawerSectionsBinding(@NonNull ExpandableListView rootView,
      @NonNull ExpandableListView expandableList) {
    this.rootView = rootView;
    this.expandableList = expandableList;
  }

  @Override
  @NonNull
  public ExpandableListView getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerSectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_sections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerSectionsBinding bind(@NonNull View rootView) {
    // A cast lets null through, so without this check a null root would be stored silently instead
    // of failing with a named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with a ClassCastException.
    ExpandableListView expandableList = (ExpandableListView) rootView;

    return new DrawerSectionsBinding((ExpandableListView) rootView, expandableList);
  }
}
