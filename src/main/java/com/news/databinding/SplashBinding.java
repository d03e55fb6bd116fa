/*
 * Binds splash, a LinearLayout root holding an action Button, an error TextView and a LinearLayout
 * named errorPanel. bind resolves them in the order action, error, errorPanel, and the first one
 * missing is named in the thrown exception. A returned binding therefore always holds all three
 * views, and both inflate overloads pass their new root through bind.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout splash.
 */
public final class SplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button action;

  @NonNull
  public final TextView error;

  /**
   * Only this container is bound as a LinearLayout; none of its children get fields here apart
   * from those found by their own ids.
   */
  @NonNull
  public final LinearLayout errorPanel;

  private SplashBinding(@NonNull LinearLayout rootView, @NonNull Button action, @NonNull TextView error, @NonNull LinearLayout errorPanel) {
    this.rootView = rootView;
    this.action = action;
    this.error = error;
    this.errorPanel = errorPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the method gets the splash root back, not the parent; attaching happens
    // below on request.
    View root = inflater.inflate(R.layout.splash, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.action;
      // A Button subclass with this id also satisfies the cast made on assignment.
      Button action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.error_panel;
      LinearLayout errorPanel = ViewBindings.findChildViewById(rootView, id);
      if (errorPanel == null) {
        // Reached only after action and error were found, so the message names error_panel.
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new SplashBinding((LinearLayout) rootView, action, error, errorPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
