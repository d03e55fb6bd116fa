/*
 * Runs a login form whose button state, field errors and progress indicator are driven by one
 * combined reactive stream. Email and password text changes, focus-driven validation messages
 * merged with explicitly pushed messages, and a progress flag are combined by latest value into a
 * ViewState, which onViewStateChanged applies to the widgets. Typing clears a field's pushed
 * error, leaving a field validates it, and the login button validates both fields strictly before
 * passing a LoginHelper to the host through Interaction. The host must implement Interaction and
 * reports progress back through updateUI, while the subscription built in onViewCreated is
 * released in onDetach.
 */
package com.main.paywall.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbeza.R;
import com.config.AccountConfig;
import com.google.android.material.textfield.TextInputLayout;
import com.main.paywall.TextFormatter;
import com.main.paywall.login.LoginHelper;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.selrator.config.DefaultConfigManager;
import com.selrator.utils.RxBindings;
import com.selrator.utils.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.functions.FuncN;
import rx.functions.Functions;
import rx.internal.operators.OnSubscribeCombineLatest;
import rx.subjects.BehaviorSubject;

public class LoginFragment extends Fragment {

    /**
     * Set by either onAttach overload and used in onViewCreated to reach the application's config
     * manager.
     */
    private Context context = null;

    /**
     * Errors are shown on this layout, while the typed text is read through its getEditText().
     */
    private TextInputLayout email;

    private TextInputLayout password;

    private Button loginButton;

    private Button sWGLoginButton;

    private Button fbLoginButton;

    private Button auth0LoginButton;

    /**
     * Host activity cast in onAttach and cleared in onDetach, so calls through it hold only while
     * the fragment is attached.
     */
    private Interaction interaction;

    /**
     * Seeded with null so the combined stream has a "no email error" value before any click; login
     * clicks push a message and typing pushes null.
     */
    private BehaviorSubject<String> mLoginValidation = BehaviorSubject.create((String) null);

    private BehaviorSubject<String> mPasswordValidation = BehaviorSubject.create((String) null);

    /**
     * Seeded with false so the combined stream can emit before any login attempt; set to true by
     * the login and provider buttons and by updateUI.
     */
    private BehaviorSubject<Boolean> progressChanges = BehaviorSubject.create(false);

    private Subscription subscription = null;

    /**
     * Lets the host report progress and optionally relabel the login button; pushing the flag
     * recombines the view state, so true disables the button and forwards progress to the host. A
     * null or empty message leaves the label as it is.
     */
    public void updateUI(boolean inProgress, String message) {
        progressChanges.onNext(inProgress);

        if (!TextUtils.isEmpty(message)) {
            loginButton.setText(message);
        }
    }

    /**
     * Builds three-part text in which only the middle part gets the link colour; the click
     * listener set in onViewCreated covers the whole TextView, not just that part.
     */
    private CharSequence makePasswordRestoreText() {
        TextFormatter.TextStyle plainStyle = new TextFormatter.TextStyle(0, false, 0.0F);
        TextFormatter.TextStyle linkStyle =
                new TextFormatter.TextStyle(getActivity().getColor(R.color.link), false, 0.0F, true);
        return new TextFormatter()
                .parts(getString(R.string.login_forgot_your_password_part1),
                        getString(R.string.login_forgot_your_password_part2),
                        getString(R.string.login_forgot_your_password_part3))
                .format(new TextFormatter.TextStyle[]{plainStyle, linkStyle, plainStyle});
    }

    /**
     * Two parts, with the link colour applied to the second part only.
     */
    private CharSequence makeSignUpText() {
        TextFormatter.TextStyle[] styles = {new TextFormatter.TextStyle(0, false, 0.0F),
                new TextFormatter.TextStyle(getActivity().getColor(R.color.link), false, 0.0F, true)};
        return new TextFormatter()
                .parts(getString(R.string.login_create_account_part1),
                        getString(R.string.login_create_account_part2))
                .format(styles);
    }

    /**
     * Errors are rewritten only on the field that currently holds focus, so an unfocused field
     * keeps whatever error it last showed even when the combined message changes.
     */
    private void onViewStateChanged(ViewState viewState) {

        loginButton.setEnabled(viewState.isLoginButtonEnabled());

        if (email.hasFocus()) {

            // Hint animation is turned off and the error is cleared and disabled before the new
            // message is set, so the layout resets first; a null message leaves no error shown.
            email.setHintAnimationEnabled(false);
            email.setError("");
            email.setErrorEnabled(false);
            email.setError(viewState.loginValidationMessage);
        }

        if (password.hasFocus()) {

            password.setHintAnimationEnabled(false);
            password.setError("");
            password.setErrorEnabled(false);
            password.setError(viewState.passwordValidationMessage);
        }

        interaction.showProgress(viewState.showProgress);
    }

    /**
     * Snapshot of the five latest combined values, rebuilt on every emission.
     */
    public static class ViewState {

        CharSequence loginText;

        CharSequence passwordText;

        String loginValidationMessage;

        String passwordValidationMessage;

        boolean showProgress;

        public boolean isLoginButtonEnabled() {
            return !TextUtils.isEmpty(loginText) &&
                    !TextUtils.isEmpty(passwordText) &&
                    loginValidationMessage == null && passwordValidationMessage == null &&
                    !showProgress;
        }
    }

    /**
     * A null EditText counts as empty text. With optional true an empty field passes; otherwise
     * the whole text must match the pattern, and a null pattern passes anything, even empty text
     * when optional is false.
     */
    private boolean validateField(EditText editText, @Nullable Pattern pattern, boolean optional) {

        CharSequence text = editText == null ? "" : editText.getText();

        boolean isEmpty = TextUtils.isEmpty(text);

        if(!(optional && isEmpty)) {
            if (pattern != null) {
                return pattern.matcher(text).matches();
            }
            return true;
        }

        // Reached only when the field is optional and empty, so it always returns true here.
        return (optional && isEmpty);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((IMainApp) getActivity().getApplication()).getMainAppController().getConfiguration();

        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host does not implement Interaction.
        this.interaction = (Interaction) activity;
        this.context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.interaction = null;

        // Stops the combined stream from calling onViewStateChanged on the widgets of a view that
        // is gone.
        if(subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppConfig appConfig = ((IMainApp) getActivity().getApplication())
                .getConfigManager()
                .getAppConfig();

        email = view.findViewById(R.id.email_input_layout);

        password = view.findViewById(R.id.pass_input_layout);

        TextView forgotPassword = view.findViewById(R.id.action_forgot_password);

        TextView signUp = view.findViewById(R.id.action_sign_up);

        loginButton = view.findViewById(R.id.action_login);

        sWGLoginButton = view.findViewById(R.id.action_swg);

        fbLoginButton = view.findViewById(R.id.action_fb);

        ConstraintLayout.LayoutParams signUpLayoutParams = (ConstraintLayout.LayoutParams) signUp.getLayoutParams();

        // Each email keystroke first pushes null, removing an error that a login click pushed.
        Observable<CharSequence> emailInputObservable =
                RxBindings
                        .textChanges(email.getEditText())
                        .doOnNext(new Action1<CharSequence>() {
                            @Override
                            public void call(CharSequence charSequence) {
                                mLoginValidation.onNext(null);
                            }
                        });

        Observable<CharSequence> passInputObservable =
                RxBindings
                        .textChanges(password.getEditText())
                        .doOnNext(new Action1<CharSequence>() {
                            @Override
                            public void call(CharSequence charSequence) {
                                mPasswordValidation.onNext(null);
                            }
                        });

        // Stays false until the first focus loss, so the initial focus gain yields no error; after
        // that, gaining and losing focus both validate.
        final AtomicBoolean emailHasBeenFocused = new AtomicBoolean(false);
        Observable<String> loginValidationObservable =
                RxBindings
                        .focusChanges(email.getEditText())
                        .map(new Func1<Boolean, String>() {
                            @Override
                            public String call(Boolean hasFocus) {
                                if (!hasFocus || emailHasBeenFocused.get() ) {

                                    emailHasBeenFocused.set(true);

                                    // Emptiness is judged on the trimmed text, but the pattern is
                                    // matched against the raw text with any surrounding spaces.
                                    String emailText
                                            = email.getEditText().getText().toString().trim();
                                    if (!TextUtils.isEmpty(emailText)) {
                                        if (!validateField(email.getEditText(),
                                                Common.emailPattern, true)) {
                                            return getString(R.string.invalid_email_address);
                                        }
                                    } else {
                                        return getString(R.string.login_field_cannot_be_blank);
                                    }

                                }
                                return null;
                            }
                        })
                        .mergeWith(mLoginValidation);

        // Same scheme as the email field, with the pattern supplied by the host; a null pattern
        // makes validateField skip the match.
        final AtomicBoolean pwHasBeenFocused = new AtomicBoolean(false);
        Observable<String> passwordValidationObservable =
                RxBindings
                        .focusChanges(password.getEditText())
                        .map(new Func1<Boolean, String>() {
                            @Override
                            public String call(Boolean hasFocus) {
                                if (!hasFocus || pwHasBeenFocused.get()) {

                                    pwHasBeenFocused.set(true);

                                    String passwordText
                                            = password.getEditText().getText().toString().trim();
                                    if (!TextUtils.isEmpty(passwordText)) {
                                        if (!validateField(password.getEditText(),
                                                interaction.getPasswordPatternFromClient(), true)) {
                                            return getString(R.string.invalid_password);
                                        }
                                    } else {
                                        return getString(R.string.login_field_cannot_be_blank);
                                    }

                                }
                                return null;
                            }
                        }).mergeWith(mPasswordValidation);

        Func5<CharSequence, CharSequence, String, String, Boolean, ViewState> combineFunction =
                new Func5<CharSequence, CharSequence, String, String, Boolean, ViewState>() {
                    @Override
                    public ViewState call(CharSequence loginText, CharSequence passwordText,
                                          String loginValidationMessage, String passwordValidationMessage,
                                          Boolean showProgress) {
                        ViewState viewState = new ViewState();
                        viewState.loginText = loginText;
                        viewState.passwordText = passwordText;
                        viewState.loginValidationMessage = loginValidationMessage;
                        viewState.passwordValidationMessage = passwordValidationMessage;
                        viewState.showProgress = showProgress;
                        return viewState;
                    }
                };

        // Combines the latest input, validation and progress values into one view state
        List<Observable<?>> sources = Arrays.<Observable<?>>asList(
                emailInputObservable,
                passInputObservable,
                loginValidationObservable,
                passwordValidationObservable,
                progressChanges);
        // Adapts the five-argument function so the combine operator can pass it the latest values
        // as an array in list order, so the list order must match the Func5 parameters.
        FuncN<ViewState> combiner = Functions.fromFunc(combineFunction);

        // Drops any earlier subscription if the view is created again while the fragment stays
        // attached.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Emits only once every source has emitted at least once, then again on each new value
        // from any source.
        subscription = Observable.unsafeCreate(new OnSubscribeCombineLatest<Object, ViewState>(sources, combiner))
                .subscribe(new Action1<ViewState>() {
            @Override
            public void call(ViewState viewState) {
                onViewStateChanged(viewState);
            }
        });

        forgotPassword.setText(makePasswordRestoreText());
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.gotoRestorePassword();
            }
        });

        signUp.setText(makeSignUpText());
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.gotoSignUp();
                ((LoginActivity)getActivity()).toggleLoginRegisterState(1);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Strict check: optional is false here, unlike the focus validation.
                boolean isEmailContentOK = validateField(
                        email.getEditText(),
                        Common.emailPattern,
                        false);

                // Both messages are pushed even when both fail, though onViewStateChanged shows
                // only the focused field's error.
                mLoginValidation.onNext(isEmailContentOK ? null : getString(R.string.invalid_email_address));

                boolean isPasswordContentOK = validateField(password.getEditText(),
                        interaction.getPasswordPatternFromClient(),
                        false);

                mPasswordValidation.onNext(isPasswordContentOK ? null : getString(R.string.invalid_password));

                if (isEmailContentOK && isPasswordContentOK) {

                    IMainApp application = (IMainApp) getActivity().getApplication();
                    application.getMainAppController().getConfiguration();

                    Utils.INSTANCE.hideKeyboard(getActivity());

                    // Set before connecting so the button disables and the host shows progress at
                    // once; the host clears it through updateUI.
                    progressChanges.onNext(true);

                    // Passes the untrimmed field text.
                    interaction.connectForLogin(new LoginHelper(email.getEditText().getText().toString(), password.getEditText().getText().toString()));
                }
            }
        });

        com.config.AppConfig appCfg = ((DefaultConfigManager) ((IMainApp) context.getApplicationContext()).getConfigManager()).getAppConfig();

        AccountConfig accountCfg = appCfg.getAccount();

        // A missing account section counts as disabled, which hides the Google button.
        boolean isAccountEnabled = accountCfg != null ? accountCfg.isEnabled() : false;

        if(isAccountEnabled) {
            sWGLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressChanges.onNext(true);

                    interaction.connectForLogin(new LoginHelper(LoginHelper.Provider.GOOGLE));
                }
            });
        } else {
            sWGLoginButton.setVisibility(View.GONE);
        }

        // The Facebook button is wired regardless of the account config.
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressChanges.onNext(true);

                interaction.connectForLogin(new LoginHelper(LoginHelper.Provider.FB));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Assigns the same values as the Activity overload, so running either or both leaves the
        // same state.
        interaction = (LoginFragment.Interaction) context;
        this.context = context;
    }

    /**
     * Contract the host activity implements: it performs logins, shows progress, navigates and
     * supplies the password pattern.
     */
    public static interface Interaction {

        void connectForLogin(LoginHelper loginHelper);

        void showProgress(boolean show);

        void gotoSignUp();

        void gotoRestorePassword();

        Pattern getPasswordPatternFromClient();
    }
}
