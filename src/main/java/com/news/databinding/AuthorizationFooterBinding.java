/*
 * Binds authorization_footer, a LinearLayout holding an action label, an "or" label, a panel,
 * several ImageViews and a Facebook LoginButton. bind looks up nine children in a fixed order and
 * stops at the first one that is absent, so each failure reports exactly one id. inflate only
 * builds the tree, and bind does every lookup and cast.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.facebook.login.widget.LoginButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout authorization_footer.
 */
public final class AuthorizationFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final ImageView facebook;

  /**
   * Typed as the Facebook SDK's LoginButton, so the layout's view with this id must be a
   * LoginButton or a subclass of it.
   */
  @NonNull
  public final LoginButton facebookLoginButton;

  @NonNull
  public final ImageView google;

  @NonNull
  public final ImageView microsoft;

  @NonNull
  public final TextView or;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final ImageView twitter;

  @NonNull
  public final ImageView yahoo;

  /**
   * The constructor is private, so instances come only from bind, which checks each view for null
   * before calling it.
   */
  private AuthorizationFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView action, @NonNull ImageView facebook, @NonNull LoginButton facebookLoginButton, @NonNull ImageView google, @NonNull ImageView microsoft, @NonNull TextView or, @NonNull LinearLayout panel, @NonNull ImageView twitter, @NonNull ImageView yahoo) {
    this.rootView = rootView;
    this.action = action;
    this.facebook = facebook;
    this.facebookLoginButton = facebookLoginButton;
    this.google = google;
    this.microsoft = microsoft;
    this.or = or;
    this.panel = panel;
    this.twitter = twitter;
    this.yahoo = yahoo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthorizationFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is neither attached nor given layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthorizationFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that attaching stays under the attachToParent flag below.
    View root = inflater.inflate(R.layout.authorization_footer, parent, false);
    if (attachToParent) {
      // With a null parent and attachToParent true, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthorizationFooterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order. For example, if action and facebook are found but
    // facebook_login_button is not, id is left as R.id.facebook_login_button and the six later
    // views are never searched.
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.facebook;
      ImageView facebook = ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.facebook_login_button;
      // The result is assigned to a LoginButton, so a view of another class under this id throws
      // ClassCastException here rather than breaking out.
      LoginButton facebookLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = R.id.google;
      ImageView google = ViewBindings.findChildViewById(rootView, id);
      if (google == null) {
        break missingId;
      }

      id = R.id.microsoft;
      ImageView microsoft = ViewBindings.findChildViewById(rootView, id);
      if (microsoft == null) {
        break missingId;
      }

      id = R.id.or;
      TextView or = ViewBindings.findChildViewById(rootView, id);
      if (or == null) {
        break missingId;
      }

      id = R.id.panel;
      LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.twitter;
      ImageView twitter = ViewBindings.findChildViewById(rootView, id);
      if (twitter == null) {
        break missingId;
      }

      id = R.id.yahoo;
      ImageView yahoo = ViewBindings.findChildViewById(rootView, id);
      if (yahoo == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new AuthorizationFooterBinding((LinearLayout) rootView, action, facebook, facebookLoginButton, google, microsoft, or, panel, twitter, yahoo);
    }
    // Uses the id left by the failed step to name the missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
