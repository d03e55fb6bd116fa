/*
 * Gives typed access to the headlines_standalone layout, which wraps an included articles layout
 * in a LinearLayout root. bind finds the view under R.id.articles, hands it to
 * ArticlesBinding.bind, and stores the resulting nested binding; if the view is absent it throws
 * naming that ID.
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
 * Binding for layout headlines_standalone.
 */
public final class HeadlinesStandaloneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a View: the nested binding for the included articles layout, reached through its own
   * fields.
   */
  @NonNull
  public final ArticlesBinding articles;

  private HeadlinesStandaloneBinding(@NonNull LinearLayout rootView, @NonNull ArticlesBinding articles) {
    this.rootView = rootView;
    this.articles = articles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadlinesStandaloneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadlinesStandaloneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds to parent only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.headlines_standalone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadlinesStandaloneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.articles;
      View articles = ViewBindings.findChildViewById(rootView, id);
      if (articles == null) {
        break missingId;
      }
      // The nested binding is built here, before the root cast below.
      ArticlesBinding binding_articles = ArticlesBinding.bind(articles);

      return new HeadlinesStandaloneBinding((LinearLayout) rootView, binding_articles);
    }
    // getResourceName makes the message name R.id.articles by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
