/*
 * Gives typed access to the block_quote layout's quote and author texts under a LinearLayout root.
 * inflate defers to bind, which resolves author, then quote, and either returns a binding or
 * throws naming the missing ID.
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
 * Binding for layout block_quote.
 */
public final class BlockQuoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView quote;

  private BlockQuoteBinding(@NonNull LinearLayout rootView, @NonNull TextView author, @NonNull TextView quote) {
    this.rootView = rootView;
    this.author = author;
    this.quote = quote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the caller owns placement of the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.block_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockQuoteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Breaking out skips the return and reaches the throw below with id set to whichever lookup
    // came back null; author is checked before quote.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.quote;
      TextView quote = ViewBindings.findChildViewById(rootView, id);
      if (quote == null) {
        break missingId;
      }

      // Casting the root assumes block_quote's top-level element is a LinearLayout.
      return new BlockQuoteBinding((LinearLayout) rootView, author, quote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view as a NullPointerException, not as an inflation error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
