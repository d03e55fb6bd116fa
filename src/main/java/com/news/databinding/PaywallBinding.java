/*
 * Binds the paywall layout: a RelativeLayout root with agreement, description and title text, a
 * logo, a close icon and two action buttons. bind checks each required child by ID in order and,
 * on the first null, leaves the labeled block so the thrown NullPointerException names that ID.
 * The close icon is the one lookup without a check, so the binding is still built when it is
 * absent. The root view is stored twice, as rootView and as background.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * A view binding class for the layout <code>paywall.xml</code>.
 */
@SuppressWarnings({"WeakerAccess", "Guava"})
public final class PaywallBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final TextView agreement;

  // Not looked up by ID: bind assigns the root view itself, so this is the same object getRoot
  // returns.
  public final RelativeLayout background;

  // May be null, because bind stores this lookup result unchecked. Callers must test it before
  // use.
  public final ImageView close;

  public final TextView description;

  public final ImageView logo;

  public final Button primaryAction;

  public final Button secondaryAction;

  public final TextView title;

  private PaywallBinding(final RelativeLayout rootView, final TextView agreement,
      final RelativeLayout background, final ImageView close, final TextView description,
      final ImageView logo, final Button primaryAction, final Button secondaryAction,
      final TextView title) {
    this.rootView = rootView;
    this.agreement = agreement;
    this.background = background;
    this.close = close;
    this.description = description;
    this.logo = logo;
    this.primaryAction = primaryAction;
    this.secondaryAction = secondaryAction;
    this.title = title;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallBinding inflate(@NonNull final LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static PaywallBinding inflate(@NonNull final LayoutInflater layoutInflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {

      // The parent supplies layout params without attaching the view. If attachToParent is true,
      // parent must be non-null for addView.
      final View view = layoutInflater.inflate(R.layout.paywall, parent, false);
      if (attachToParent) {
        parent.addView(view);
      }
      return bind(view);
  }

  @NonNull
  public static PaywallBinding bind(@NonNull final View view) {
    int id;
    missingId: {
      id = R.id.agreement;
      final TextView agreement;
      agreement = ViewBindings.findChildViewById(view, id);
      if (agreement == null) {
        break missingId;
      }

      final RelativeLayout background = (RelativeLayout) view;

      // Optional view: may be absent in some layout variants
      final ImageView close;
      // Passes the ID directly instead of through id, so a missing close icon never triggers a
      // break and never changes which ID an error reports.
      close = ViewBindings.findChildViewById(view, R.id.close);

      id = R.id.description;
      final TextView description;
      description = ViewBindings.findChildViewById(view, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.logo;
      final ImageView logo;
      logo = ViewBindings.findChildViewById(view, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.primary_action;
      final Button primaryAction;
      primaryAction = ViewBindings.findChildViewById(view, id);
      if (primaryAction == null) {
        break missingId;
      }

      id = R.id.secondary_action;
      final Button secondaryAction;
      secondaryAction = ViewBindings.findChildViewById(view, id);
      if (secondaryAction == null) {
        break missingId;
      }

      id = R.id.title;
      final TextView title;
      title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      return new PaywallBinding((RelativeLayout) view, agreement, background, close, description,
          logo, primaryAction, secondaryAction, title);
    }
    // Only reachable through a break, with id naming the first required view that was null. For
    // example, this is R.id.logo if agreement and description were found but the logo lookup
    // failed.
    final String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
