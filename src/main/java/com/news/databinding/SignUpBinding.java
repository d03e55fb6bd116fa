/*
 * Binds sign_up, a LinearLayout root with three TextInputEditText inputs (email, password,
 * zipcode), a TextInputLayout field for each of them, an agree TextView and a signUp Button. bind
 * resolves all eight in field order, agree first and zipcodeLayout last, and throws at the first
 * one it cannot find. Every returned binding therefore has all of its views non-null. Both inflate
 * overloads funnel the new root into bind.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout sign_up.
 */
public final class SignUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agree;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final Button signUp;

  /**
   * Like email and password, this input has its own TextInputLayout field next to it, and both
   * must exist in the layout.
   */
  @NonNull
  public final TextInputEditText zipcode;

  @NonNull
  public final TextInputLayout zipcodeLayout;

  /**
   * Three inputs share the TextInputEditText type and three layouts share TextInputLayout, so
   * reordering these arguments would still compile but would bind the wrong views; the order
   * matches the field order.
   */
  private SignUpBinding(@NonNull LinearLayout rootView, @NonNull TextView agree, @NonNull TextInputEditText email, @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText password, @NonNull TextInputLayout passwordLayout, @NonNull Button signUp, @NonNull TextInputEditText zipcode, @NonNull TextInputLayout zipcodeLayout) {
    this.rootView = rootView;
    this.agree = agree;
    this.email = email;
    this.emailLayout = emailLayout;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.signUp = signUp;
    this.zipcode = zipcode;
    this.zipcodeLayout = zipcodeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the sign_up root rather than the parent, which bind
    // expects.
    View root = inflater.inflate(R.layout.sign_up, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.agree;
      TextView agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        // The search stops at the first absent view, so later ids are never checked once one is
        // missing.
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

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        // Example: if password_layout and zipcode were both absent, the error names
        // password_layout only, since the zipcode lookup is never reached.
        break missingId;
      }

      id = R.id.sign_up;
      Button signUp = ViewBindings.findChildViewById(rootView, id);
      if (signUp == null) {
        break missingId;
      }

      id = R.id.zipcode;
      TextInputEditText zipcode = ViewBindings.findChildViewById(rootView, id);
      if (zipcode == null) {
        break missingId;
      }

      id = R.id.zipcode_layout;
      TextInputLayout zipcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (zipcodeLayout == null) {
        break missingId;
      }

      // The argument list mirrors the constructor order; the root cast throws ClassCastException
      // unless the root is a LinearLayout.
      return new SignUpBinding((LinearLayout) rootView, agree, email, emailLayout, password, passwordLayout, signUp, zipcode, zipcodeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id holds the failed lookup, which can be any of the eight ids depending on which one is
    // missing first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
