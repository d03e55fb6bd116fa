/*
 * Binds the prompt layout, a LinearLayout root containing a LinearLayout named buttons and a
 * TextView label. bind resolves buttons before label and throws naming the first id it cannot
 * find, so a returned binding holds both views. The inflate overloads differ only in whether the
 * new root is added to a parent.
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

/**
 * Binding for layout prompt.
 */
public final class PromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only this container is bound; no views inside it get fields of their own here.
   */
  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final TextView label;

  private PromptBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttons, @NonNull TextView label) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the prompt root rather than the parent, which bind
    // requires.
    View root = inflater.inflate(R.layout.prompt, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        // If buttons is missing, label is not checked and the error names buttons only.
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Both views are present here; the root cast throws ClassCastException if it is not a
      // LinearLayout.
      return new PromptBinding((LinearLayout) rootView, buttons, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
