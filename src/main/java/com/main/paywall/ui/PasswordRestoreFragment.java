/*
 * Runs the password-restore form, switching between a submit panel and a success panel. Email text
 * changes and focus-loss validation, merged with messages pushed through mEmailValidations, are
 * combined into a ViewState that enables or disables the submit view. Submit validates the email,
 * showing an error on the input layout, then hands the text to the host through Interaction; the
 * host calls submittedEmailForPassportRestore to show the success panel. Cancel, login and sign-up
 * links forward to the host, and onDetach clears the host title and releases the subscription.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorbeza.R;
import com.main.paywall.TextFormatter;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.design.widget.AutoResetTextInputLayout;
import com.selrator.utils.RxBindings;
import com.selrator.utils.Utils;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;
import rx.functions.Functions;
import rx.internal.operators.OnSubscribeCombineLatest;
import rx.subjects.BehaviorSubject;

public class PasswordRestoreFragment extends Fragment {

    private AutoResetTextInputLayout emailView;

    /**
     * Host activity set in onAttach and cleared in onDetach.
     */
    private Interaction interaction;

    /**
     * Seeded with null so the combined stream can emit before any submit; submit and typing push
     * into it.
     */
    private BehaviorSubject<String> mEmailValidations = BehaviorSubject.create((String) null);

    private View submitContainer;

    private View successContainer;

    private View submitView;

    private Subscription subscription;

    /**
     * Called by the host after a submit; it needs the containers that onViewCreated assigns.
     */
    public void submittedEmailForPassportRestore() {

        submitContainer.setVisibility(View.GONE);
        successContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Inner class built fresh for each combined emission.
     */
    public class ViewState {

        CharSequence emailText;

        String emailValidationMessage;

        public boolean isSubmitEnabled() {
            return !TextUtils.isEmpty(emailText) &&
                    emailValidationMessage == null;
        }

    }

    /**
     * Same two-part text as the login screen, with the link colour on the second part.
     */
    private CharSequence makeSignUpText() {
        TextFormatter.TextStyle[] styles = {new TextFormatter.TextStyle(0, false, 0.0F),
                new TextFormatter.TextStyle(getActivity().getColor(R.color.link), false, 0.0F, true)};
        return new TextFormatter()
                .parts(getString(R.string.login_create_account_part1),
                        getString(R.string.login_create_account_part2))
                .format(styles);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((IMainApp) getActivity().getApplication()).getMainAppController().getConfiguration();

        return inflater.inflate(R.layout.fragment_password_restore, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Utils.INSTANCE.requireInstanceOf(context, Interaction.class);

        interaction = (Interaction) context;
    }

    /**
     * The title is cleared before the reference is dropped, since interaction is null afterwards.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        interaction.setTitle(null);

        interaction = null;

        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = null;
    }

    /**
     * Null or empty text fails without matching; a failure sets the error on the layout, while a
     * pass leaves any existing error untouched.
     */
    private boolean validateEmail() {

        CharSequence text = emailView.getEditText() == null ?
                "" : emailView.getEditText().getText();

        boolean result = !TextUtils.isEmpty(text) &&
                Common.emailPattern.matcher(text).matches();
        if (!result) {

            emailView.setError(getString(R.string.invalid_email_address));
        }

        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailView = view.findViewById(R.id.email_input_layout);

        submitContainer = view.findViewById(R.id.submit_container);

        successContainer = view.findViewById(R.id.success_container);

        submitView = view.findViewById(R.id.action_submit);

        // Resets the panels each time the view is created, so a new view starts on the submit
        // form.
        submitContainer.setVisibility(View.VISIBLE);
        successContainer.setVisibility(View.GONE);

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid email pushes a message that keeps submit disabled until the next
                // keystroke pushes null.
                boolean isEmailValid = validateEmail();
                if (isEmailValid) {

                    mEmailValidations.onNext(null);
                            Utils.INSTANCE.hideKeyboard(getActivity());

                            // Sends the untrimmed text to the host.
                            interaction.submitEmailForPasswordRestore(emailView.getEditText().getText().toString());

                } else {
                    mEmailValidations.onNext(getString(R.string.invalid_email_address));
                }
            }
        });

        View cancelView = view.findViewById(R.id.action_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.cancelRegistration();
            }
        });

        // The styling applies only to a TextView; the click listener works for any view.
        if (cancelView instanceof TextView) {

            TextFormatter.TextStyle[] styles = {new TextFormatter.TextStyle(
                    getActivity().getColor(R.color.underline), false, 0.0F, true)};
            ((TextView) cancelView).setText(new TextFormatter()
                    .parts(getString(R.string.login_restore_cancel))
                    .format(styles));
        }

        View loginView = view.findViewById(R.id.action_login);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.gotoLogin();
            }
        });

        TextView signUp = view.findViewById(R.id.action_sign_up);

        signUp.setText(makeSignUpText());
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.gotoSignUp();
            }
        });

        // Each keystroke clears a pushed error first.
        final Observable<CharSequence> inputEmailObservable = RxBindings
                .textChanges(emailView.getEditText())
                .doOnNext(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        mEmailValidations.onNext(null);
                    }
                });

        final Observable<String> emailValidationObservable = RxBindings
                .focusChanges(emailView.getEditText())
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean hasFocus) {
                        return !hasFocus;
                    }
                })
                .map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean hasFocus) {
                        return validateEmail() ? null :
                                getString(R.string.invalid_email_address);
                    }
                })
                .mergeWith(mEmailValidations);

        Func2<CharSequence, String, ViewState> combineFunction = new Func2<CharSequence, String, ViewState>() {
            @Override
            public ViewState call(CharSequence emailText, String emailValidationText) {

                ViewState viewState = new ViewState();

                viewState.emailText = emailText;

                viewState.emailValidationMessage = emailValidationText;

                return viewState;
            }
        };

        // Combines the latest input and validation values into one view state
        List<Observable<?>> sources = Arrays.<Observable<?>>asList(inputEmailObservable, emailValidationObservable);
        // Adapts the two-argument function for the combine operator, with arguments in the order
        // of the sources list.
        FuncN<ViewState> combiner = Functions.fromFunc(combineFunction);

        // Emits only after both sources have emitted, then on every new value; until then submit
        // keeps its layout-defined state.
        subscription = Observable.unsafeCreate(new OnSubscribeCombineLatest<Object, ViewState>(sources, combiner))
                .subscribe(new Action1<ViewState>() {
                    @Override
                    public void call(PasswordRestoreFragment.ViewState viewState) {
                        submitView.setEnabled(viewState.isSubmitEnabled());
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same check and cast as the Context overload, for hosts that call the older overload.
        Utils.INSTANCE.requireInstanceOf(activity, Interaction.class);
        interaction = (PasswordRestoreFragment.Interaction) activity;
    }

    /**
     * Contract the host activity implements for navigation, submitting the restore email and
     * setting the screen title.
     */
    public interface Interaction {

        public void cancelRegistration();

        public void gotoLogin();

        public void submitEmailForPasswordRestore(String email);

        public void gotoSignUp();

        void setTitle(String title);
    }
}
