/*
 * Binds search_results, a LinearLayout root with an articles section and an emptyText TextView.
 * The articles view is not exposed as a plain View: bind wraps it by calling ArticlesBinding.bind,
 * so that nested binding is built before emptyText is looked up. A binding is returned only when
 * both steps succeed.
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
 * Binding for layout search_results.
 */
public final class SearchResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, not a view: the section's root is reached through its getRoot and its inner
   * views through its own fields.
   */
  @NonNull
  public final ArticlesBinding articles;

  @NonNull
  public final TextView emptyText;

  private SearchResultsBinding(@NonNull LinearLayout rootView, @NonNull ArticlesBinding articles, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.articles = articles;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.articles;
      // Looked up as a plain View because it only has to be non-null before being handed to
      // ArticlesBinding.bind.
      View articles = ViewBindings.findChildViewById(rootView, id);
      if (articles == null) {
        break missingId;
      }
      // Any exception from ArticlesBinding.bind propagates from here, so a failure inside the
      // nested section surfaces before emptyText is checked.
      ArticlesBinding binding_articles = ArticlesBinding.bind(articles);

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        // Reaching this break means articles was found and bound, so the message names empty_text.
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new SearchResultsBinding((LinearLayout) rootView, binding_articles, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
