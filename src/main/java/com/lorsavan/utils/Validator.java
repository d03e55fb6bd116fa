/*
 * Checks email, password and US zip code input in two ways. Each nested class's getProvider
 * returns a ValidationProvider. That is a TextWatcher that re-runs its check on every text change,
 * caches the result and then notifies its one listener, so a caller can react to live input. Each
 * static isValid(Fragment, String, TextInputLayout) instead checks a final value, shows or clears
 * an error message on the layout, and returns whether the layout ended without an error.
 */
package com.lorsavan.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;

import androidx.fragment.app.Fragment;

import com.lorsavan.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Designed for validating user input.
 */
@SuppressWarnings("WeakerAccess") // properly used within a library
public final class Validator {

    /**
     * Password.isValid accepts 6 or more characters. No String length can exceed
     * Integer.MAX_VALUE, so in effect there is no maximum.
     */
    private static final int PASSWORD_LENGTH_MIN = 6;
    private static final int PASSWORD_LENGTH_MAX = Integer.MAX_VALUE;
    /**
     * Zip codes are checked only by length, so exactly five characters of any kind pass.
     */
    private static final int ZIPCODE_LENGTH = 5;

    private Validator() {
    }

    /**
     * Abstract class for consistency with respect to providing validation.
     */
    public static abstract class ValidationProvider implements TextWatcher {
        /**
         * Holds the cached result of the last check. It is false until the first text change, so a
         * freshly created provider reports invalid even when its field already holds text.
         */
        private boolean isValid;

        private OnTextChangedListener listener;

        protected abstract boolean isValid(String charSequence);

        public boolean isValid() {
            return isValid;
        }

        @Override
        public void onTextChanged(final CharSequence value,
                                  final int start,
                                  final int before,
                                  final int count) {
            // Recomputes validity from the whole current text rather than from the changed range,
            // then tells the listener. setOnTextChangedListener must have been called before the
            // first change, because the listener is used without a null check.
            isValid = isValid(value.toString());

            listener.onTextChanged(this);
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // no-op
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // no-op
        }

        /**
         * Only one listener is kept, and a later call replaces the earlier one.
         */
        public void setOnTextChangedListener(final OnTextChangedListener listener) {
            this.listener = listener;
        }

        public interface OnTextChangedListener {
            void onTextChanged(ValidationProvider provider);
        }
    }

    public static final class Email {
        private Email() {
        }

        public static ValidationProvider getProvider() {
            return new ValidationProvider() {
                @Override
                protected boolean isValid(final String charSequence) {
                    // Uses the same pattern as the static check, so live and final email
                    // validation agree.
                    return Email.isValid(charSequence);
                }
            };
        }

        public static boolean isValid(final Fragment fragment,
                                      final String email,
                                      final TextInputLayout layout) {
            if (TextUtils.isEmpty(email)) {
                layout.setError(fragment.getString(R.string.email_empty));
            } else if (! isValid(email)){
                layout.setError(fragment.getString(R.string.email_invalid));
            } else {
                layout.setErrorEnabled(false);
            }

            // setError with a message turns the layout's error state on, and
            // setErrorEnabled(false) turns it off, so this return value reflects which branch ran.
            return ! layout.isErrorEnabled();
        }

        static boolean isValid(final String email) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    public static final class Password {
        private Password() {
        }

        public static ValidationProvider getProvider() {
            return new ValidationProvider() {
                @Override
                protected boolean isValid(final String charSequence) {
                    // The live check only requires some text; the length, letter and digit rules
                    // are applied only by the static isValid below.
                    return ! TextUtils.isEmpty(charSequence);
                }
            };
        }

        public static boolean isValid(final Fragment fragment,
                                      final String password,
                                      final TextInputLayout layout) {

            // For example, "abc123" passes (six characters, a letter, a digit), while "abcdef"
            // fails for lack of a digit and "ab12" fails for being shorter than six. Every failure
            // shows the same message.
            final boolean isValid = password != null
                    && password.length() >= PASSWORD_LENGTH_MIN
                    && password.length() <= PASSWORD_LENGTH_MAX
                    && hasDigit(password)
                    && hasLetter(password);

            if (isValid) {
                layout.setErrorEnabled(false);
            } else {
                layout.setError(fragment.getString(R.string.password_length));
            }

            return ! layout.isErrorEnabled();
        }

        private static boolean hasLetter(final String password) {
            // Only ASCII letters count, so a string whose only letters are accented does not
            // satisfy this rule.
            return password.matches(".*[a-zA-Z].*");
        }

        private static boolean hasDigit(final String password) {
            return password.matches(".*[0-9].*");
        }
    }

    /**
     * us only.
     */
    public static final class Zipcode {
        private Zipcode() {
        }

        public static ValidationProvider getProvider() {
            return new ValidationProvider() {
                @Override
                protected boolean isValid(final String charSequence) {
                    // The live check compares length only, so "12a4b" counts as valid just like
                    // "12345".
                    return charSequence.length() == ZIPCODE_LENGTH;
                }
            };
        }

        public static boolean isValid(final Fragment fragment,
                                      final String zipcode,
                                      final TextInputLayout layout) {
            final boolean isValid = zipcode != null && ! zipcode.isEmpty() && zipcode.length() == ZIPCODE_LENGTH;

            if (isValid) {
                layout.setErrorEnabled(false);
            } else {
                layout.setError(fragment.getString(R.string.invalid_zipcode));
            }

            return ! layout.isErrorEnabled();
        }
    }
}
