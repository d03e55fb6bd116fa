/*
 * Gives typed access to the faq_item layout: question and answer texts, an action image and an
 * inner LinearLayout, all under a LinearLayout root. inflate routes through bind, which resolves
 * four IDs in order and returns the binding, or throws with the resource name of the first one
 * missing.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout faq_item.
 */
public final class FaqItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView action;

  @NonNull
  public final TextView answer;

  /**
   * An inner container found by R.id.layout, separate from rootView, since the lookup searches
   * below the root rather than matching the root itself.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView question;

  private FaqItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView action, @NonNull TextView answer, @NonNull LinearLayout layout, @NonNull TextView question) {
    this.rootView = rootView;
    this.action = action;
    this.answer = answer;
    this.layout = layout;
    this.question = question;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied, so callers set layout
    // parameters themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.faq_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Order is action, answer, layout, question; for example, a missing answer leaves id at
    // R.id.answer and skips the later lookups.
    missingId: {
      id = R.id.action;
      ImageView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.answer;
      TextView answer = ViewBindings.findChildViewById(rootView, id);
      if (answer == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root that is not a LinearLayout throws
      // ClassCastException.
      return new FaqItemBinding((LinearLayout) rootView, action, answer, layout, question);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as a NullPointerException carrying the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
