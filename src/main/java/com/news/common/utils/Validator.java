/*
 * Checks form input in two ways. The static isValid methods that take a Fragment show or clear an
 * error on the given TextInputLayout and return whether the error is now off, so the layout's
 * error state doubles as the result. The getProvider factories instead return ValidationProvider
 * watchers that recompute validity on each text change and notify one listener, which is how
 * Enabler toggles a view. The two paths can apply different rules to the same field.
 */
package com.news.common.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.news.R;

public final class Validator {
    private static final int MIN_CITY_LENGTH = 1;
    private static final int MIN_NAME_LENGTH = 2;

    /**
     * Set to Integer.MAX_VALUE, so the upper-bound comparisons never reject any string length.
     */
    private static final int PASSWORD_LENGTH_MAX = Integer.MAX_VALUE;
    private static final int PASSWORD_LENGTH_MIN = 6;

    /**
     * Both Zipcode checks need exactly this many characters, with no check that they are digits.
     */
    private static final int ZIPCODE_LENGTH = 5;

    public static final class City {
        private City() {
            // Not intended for instantiation
        }

        /**
         * setError with a message turns the layout's error on, and setErrorEnabled(false) clears
         * it, so the return is true exactly when the else branch ran. With MIN_CITY_LENGTH at 1,
         * only an empty city fails.
         */
        public static boolean isValid(Fragment fragment, String city, TextInputLayout wrapper) {
            if (city.length() < MIN_CITY_LENGTH)
                wrapper.setError(fragment.getString(R.string.invalid_city));
            else
                wrapper.setErrorEnabled(false);

            return !wrapper.isErrorEnabled();
        }
    }

    public static final class DifferentPassword {
        private DifferentPassword() {
            // Not intended for instantiation
        }

        public static boolean isValid(Fragment fragment, String oldPassword, String newPassword, TextInputLayout wrapper) {
            // TextUtils.equals treats two nulls as equal, so two null passwords show the
            // same-password error.
            if (TextUtils.equals(oldPassword,newPassword))
                wrapper.setError(fragment.getString(R.string.same_old_password));
            else
                wrapper.setErrorEnabled(false);

            return !wrapper.isErrorEnabled();
        }
    }

    public static final class Email {
        private Email() {
            // Not intended for instantiation
        }

        public static ValidationProvider getProvider() {
            return new ValidationProvider() {
                @Override protected boolean isValid(String text) {
                    return Email.isValid(text);
                }
            };
        }

        /**
         * TextUtils.isEmpty is true for both null and empty input, so the pattern is only tried on
         * real text.
         */
        public static boolean isValid(Fragment fragment, String email, TextInputLayout wrapper) {
            if (TextUtils.isEmpty(email))
                wrapper.setError(fragment.getString(R.string.email_empty));
            else if (!isValid(email))
                wrapper.setError(fragment.getString(R.string.email_invalid));
            else
                wrapper.setErrorEnabled(false);

            return !wrapper.isErrorEnabled();
        }

        static boolean isValid(String email) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    public static final class Name {
        private Name() {
            // Not intended for instantiation
        }

        public static ValidationProvider getProvider() {
            return new ValidationProvider() {
                @Override protected boolean isValid(String text) {
                    return Name.isValid(text);
                }
            };
        }

        public static boolean isValid(Fragment fragment, String name, TextInputLayout wrapper) {
            if (!isValid(name))
                wrapper.setError(fragment.getString(R.string.invalid_first_name));
            else
                wrapper.setErrorEnabled(false);

            return !wrapper.isErrorEnabled();
        }

        /**
         * Counts characters only: "Al" is valid and "A" is not.
         */
        static boolean isValid(String name) {
            return name.length() >= MIN_NAME_LENGTH;
        }
    }

    public static final class NonEmpty {
        public static ValidationProvider getProvider() {
            return new ValidationProvider() {
                @Override protected boolean isValid(String text) {
                    return !TextUtils.isEmpty(text);
                }
            };
        }
    }

    public static final class Password {
        private Password() {
            // Not intended for instantiation
        }

        /**
         * A null password is reported as a length error here. A five-character password fails and
         * a six-character one passes.
         */
        public static boolean isValid(Fragment fragment, String password, TextInputLayout wrapper) {
            if (password != null && password.length() >= PASSWORD_LENGTH_MIN &&
                                    password.length() <= PASSWORD_LENGTH_MAX) {
                wrapper.setErrorEnabled(false);
            } else
                wrapper.setError(fragment.getString(R.string.password_length));

            return !wrapper.isErrorEnabled();
        }

        /**
         * This provider only checks that the field is not empty, so a view bound to it enables for
         * a one-character password that isValid(Fragment, ...) rejects.
         */
        public static ValidationProvider getProvider() {
            return new ValidationProvider() {
                @Override protected boolean isValid(String text) {
                    return !TextUtils.isEmpty(text);
                }
            };
        }
    }

    public static final class RepeatPassword {
        private RepeatPassword() {
            // Not intended for instantiation
        }

        public static boolean isValid(Fragment fragment, String password, String repeatPassword, TextInputLayout wrapper) {
            // Length is checked first, so a short repeat shows the length message even when it
            // also differs from password.
            if (repeatPassword.length() < PASSWORD_LENGTH_MIN || repeatPassword.length() > PASSWORD_LENGTH_MAX)
                wrapper.setError(fragment.getString(R.string.password_length));
            else if (!password.equals(repeatPassword))
                wrapper.setError(fragment.getString(R.string.password_mismatch));
            else
                wrapper.setErrorEnabled(false);

            return !wrapper.isErrorEnabled();
        }
    }

    /**
     * Subclasses supply the rule through isValid(String), and the public isValid() returns the
     * value cached at the last text change.
     */
    public static abstract class ValidationProvider implements TextWatcher {
        public interface OnTextChangedListener {
            void onTextChanged(ValidationProvider provider);
        }

        /**
         * Starts false, so a provider reports invalid until its field first changes, even if the
         * field already holds valid text.
         */
        private boolean isValid;
        private OnTextChangedListener listener;

        @Override public void afterTextChanged(Editable editable) {
            // Do nothing
        }

        @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Do nothing
        }

        protected abstract boolean isValid(String text);
        public boolean isValid() {
            return isValid;
        }

        /**
         * A listener must be set before the watcher is attached to a field, because listener is
         * called without a null check.
         */
        @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
            isValid = isValid(text.toString());
            listener.onTextChanged(this);
        }

        public void setOnTextChangedListener(OnTextChangedListener listener) {
            this.listener = listener;
        }
    }

    public static final class Zipcode {
        private Zipcode() {
            // Not intended for instantiation
        }

        public static ValidationProvider getProvider() {
            return new ValidationProvider() {
                @Override protected boolean isValid(String text) {
                    return text.length() == ZIPCODE_LENGTH;
                }
            };
        }

        public static boolean isValid(Fragment fragment, String zipcode, TextInputLayout layout) {
            // A null zipcode is caught before its length is read. For example, "1234" and "" fail,
            // and "12345" passes.
            if (zipcode == null || zipcode.isEmpty() || zipcode.length() != ZIPCODE_LENGTH)
                layout.setError(fragment.getString(R.string.invalid_zipcode));
            else
                layout.setErrorEnabled(false);

            return !layout.isErrorEnabled();
        }
    }

    private Validator() {
        // Not intended for instantiation
    }
}
