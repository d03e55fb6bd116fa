/*
 * Binds the authorization layout, a LinearLayout built from two included sub-layouts. bind finds
 * the root view of each include and hands it to that layout's own bind, so the fields are nested
 * bindings rather than plain views. A failure inside either nested bind propagates from here
 * unchanged.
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
 * Binding for layout authorization.
 */
public final class AuthorizationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AuthorizationFooterBinding footer;

  @NonNull
  public final AuthorizationHeaderBinding header;

  private AuthorizationBinding(@NonNull LinearLayout rootView, @NonNull AuthorizationFooterBinding footer, @NonNull AuthorizationHeaderBinding header) {
    this.rootView = rootView;
    this.footer = footer;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the next step adds the root only when asked. A null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.authorization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthorizationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.footer;
      // The include's root carries the include tag's id, so the lookup uses R.id.footer and not an
      // id from inside the footer layout.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The footer is fully bound before the header is looked up. A view missing inside the footer
      // therefore throws from the footer's bind, even if the header is absent as well.
      AuthorizationFooterBinding binding_footer = AuthorizationFooterBinding.bind(footer);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is bound the same way, and only after the footer has succeeded.
      AuthorizationHeaderBinding binding_header = AuthorizationHeaderBinding.bind(header);

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new AuthorizationBinding((LinearLayout) rootView, binding_footer, binding_header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
