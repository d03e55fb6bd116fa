/*
 * Binds sign_in, a LinearLayout root holding email and password TextInputEditText fields, a
 * TextInputLayout named emailLayout, a signIn Button and a switchToLostPassword TextView. bind
 * resolves these five in the order email, emailLayout, password, signIn, switchToLostPassword. The
 * first one absent stops the search and is named in the exception, so a returned binding never has
 * a null field. Only the email input has a matching TextInputLayout field; password is bound
 * without one.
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
 * Binding for layout sign_in.
 */
public final class SignInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText email;

  /**
   * Held separately from email, and bind requires it to be present.
   */
  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final Button signIn;

  @NonNull
  public final TextView switchToLostPassword;

  /**
   * Private; email and password share a type, so swapping them in this argument list would still
   * compile but would mix up the two views.
   */
  private SignInBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText email, @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText password, @NonNull Button signIn, @NonNull TextView switchToLostPassword) {
    this.rootView = rootView;
    this.email = email;
    this.emailLayout = emailLayout;
    this.password = password;
    this.signIn = signIn;
    this.switchToLostPassword = switchToLostPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the sign_in root itself, which bind needs; the
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.sign_in, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.email;
      // The generic lookup is cast to TextInputEditText, so an element of another type with this
      // id throws ClassCastException.
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        // Example: if the layout lacked both email_layout and sign_in, the search stops here and
        // only email_layout is reported.
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.sign_in;
      // A Button subclass with this id also satisfies the cast.
      Button signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      id = R.id.switch_to_lost_password;
      TextView switchToLostPassword = ViewBindings.findChildViewById(rootView, id);
      if (switchToLostPassword == null) {
        break missingId;
      }

      // Reached only with all five views found; the root cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new SignInBinding((LinearLayout) rootView, email, emailLayout, password, signIn, switchToLostPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
