/*
 * Gives typed access to the block_newsletter layout: title and description texts, an email field
 * and its TextInputLayout, a button, a progress bar, two LinearLayout containers and a bottom
 * divider. inflate hands the new tree to bind, which resolves nine required IDs one after another
 * and fails on the first missing one, naming it by resource name. The root and every field are
 * fixed once the constructor runs.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout block_newsletter.
 */
public final class BlockNewsletterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout control;

  @NonNull
  public final TextView description;

  /**
   * Declared as a plain View, so the divider_bottom ID matches whatever view type the layout uses
   * there.
   */
  @NonNull
  public final View dividerBottom;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView title;

  private BlockNewsletterBinding(@NonNull LinearLayout rootView, @NonNull Button button, @NonNull LinearLayout control, @NonNull TextView description, @NonNull View dividerBottom, @NonNull TextInputEditText email, @NonNull TextInputLayout emailLayout, @NonNull LinearLayout layout, @NonNull ProgressBar progressBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.control = control;
    this.description = description;
    this.dividerBottom = dividerBottom;
    this.email = email;
    this.emailLayout = emailLayout;
    this.layout = layout;
    this.progressBar = progressBar;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockNewsletterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have nothing to be resolved
    // against; the caller supplies layout parameters when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockNewsletterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; because attaching is done by hand afterwards,
    // a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.block_newsletter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockNewsletterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step assigns id first, so on break id names the first absent view in the order button,
    // control, description, divider_bottom, email, email_layout, layout, progress_bar, title.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.control;
      LinearLayout control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      // R.id.layout, not R.id.control, fills the layout field; the two LinearLayout containers are
      // told apart only by ID.
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root itself is cast, not looked up; a layout whose root is not a LinearLayout throws
      // ClassCastException.
      return new BlockNewsletterBinding((LinearLayout) rootView, button, control, description, dividerBottom, email, emailLayout, layout, progressBar, title);
    }
    // Reports the missing view by resource name rather than by raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
