/*
 * Runs the registration screen of the sign-in flow. onCreate binds the input block and keeps it
 * hidden until onResume. It also turns the agreement text into tappable terms and privacy links,
 * and lets Enabler drive the sign-up button from the three fields and their validators. A click
 * checks the context and the connection, validates every field, dispatches a Log-in/Register event
 * and calls register on the inherited authentication service. The result is observed on the view
 * lifecycle and switches to the DONE or NON_SUBSCRIBER view, or shows an alert on error.
 */
package com.news.ui.fragments.auth;

import android.content.Context;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.lorrebex.api.data.configuration.StaticPages;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.lorsavan.annotations.OnClick;
import com.lorsavan.data.RemoteDataObserver;
import com.lorsavan.ui.fragments.WebFragmentToolbar;
import com.news.common.utils.Utils;
import com.news.extensions.StringExtensionsKt;
import com.lorsavan.utils.Connection;
import com.lorsavan.utils.Enabler;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Validator;
import com.google.android.material.textfield.TextInputLayout;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.services.AdBroker;
import com.news.Navigation;

@Layout(R.layout.sign_up)
public final class SignUp extends IdentityFragment {

    @Inflate(R.id.input) private LinearLayout input;
    @Inflate(R.id.email_layout) private TextInputLayout emailLayout;
    @Inflate(R.id.password_layout) private TextInputLayout passwordLayout;
    @Inflate(R.id.zipcode_layout) private TextInputLayout zipcodeLayout;
    @Inflate(R.id.email) private AppCompatEditText email;
    @Inflate(R.id.password) private AppCompatEditText password;
    @Inflate(R.id.zipcode) private AppCompatEditText zipcode;
    @Inflate(R.id.agree) private TextView agree;
    @Inflate(R.id.sign_up) private Button signUp;

    /**
     * Set in onCreate before buildSpannableAgreement runs, which dereferences it without a null
     * check.
     */
    private StaticPages pages;

    /**
     * Fills the sign_up_agreement format with the two link labels, then hands each label to
     * replaceSpan with an accent color and an action that adds a web page fragment. A label whose
     * URL is missing from the configuration gets no span and stays plain text.
     */
    private Spannable buildSpannableAgreement() {
        final String tos = getString(R.string.tos);
        final String policy = getString(R.string.privacy_policy);
        final String tac = getString(R.string.sign_up_agreement, tos, policy);
        final SpannableString spannable = new SpannableString(tac);
        final int color = getColor(R.color.colorAuthAccent);
        final String terms = pages.getTermsOfService();
        if (terms != null) {
            StringExtensionsKt.replaceSpan(spannable, tos, () -> add(WebFragmentToolbar.newInstance(getString(R.string.terms_of_service), terms)), color);
        }
        final String privacy = pages.getPrivacyPolicy();
        if (privacy != null) {
            StringExtensionsKt.replaceSpan(spannable, policy, () -> add(WebFragmentToolbar.newInstance(getString(R.string.privacy_policy), privacy)), color);
        }
        return spannable;
    }

    private void onPurchaseVerified() {
        Navigation.Companion.openHomeScreen(this);
    }

    /**
     * Every early return below leaves the form as it was: no progress indicator, no request.
     */
    @OnClick(R.id.sign_up)
    private void signUp() {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // The keyboard is hidden before any check, so even a rejected attempt closes it.
        hideKeyboard();

        if (!Connection.INSTANCE.isConnected(context)) {
            Logger.i("No internet connection");
            showSnackbar("No internet connection");
            return;
        }

        final String emailInput = Utils.INSTANCE.getText(email);
        final String passwordInput = Utils.INSTANCE.getText(password);
        final String zipcodeInput = Utils.INSTANCE.getText(zipcode);

        // Every validator runs so that each field shows its own error.
        boolean verified = Validator.Email.isValid(this, emailInput, emailLayout);
        verified &= Validator.Password.isValid(this, passwordInput, passwordLayout);
        verified &= Validator.Zipcode.isValid(this, zipcodeInput, zipcodeLayout);

        if (!verified) {
            Logger.i("Input is not verified.");
            return;
        }

        dispatch("Log-in/Register", "Item Selected", "Register");

        // authentication comes from the parent fragment; when it is null, the attempt is only
        // logged and no progress is shown.
        if (authentication != null) {
            showProgress(true);
            // The observer is bound to the view lifecycle owner, so its callbacks follow the
            // fragment's view rather than the fragment itself.
            authentication.register(getContext(), emailInput, passwordInput, zipcodeInput, AdBroker.instance().isRdpEnabled(getContext())).observe(
                    getViewLifecycleOwner(), new RemoteDataObserver<String>() {

                        @Override
                        public void observeData(String data) {
                            showProgress(false);
                            if (authentication.hasArticleAccess()) {
                                switchView(Authorization.Type.DONE);
                            } else {
                                switchView(Authorization.Type.NON_SUBSCRIBER);
                            }
                        }

                        @Override
                        public void observeError(int code, String message) {
                            // The input is shown again and progress is hidden before the alert.
                            // ifNull falls back to "Unable to register." when the service gives no
                            // message.
                            setInputVisibility(true);
                            showProgress(false);
                            showAlert(R.string.app_name, Utils.INSTANCE.ifNull(message, "Unable to register."));
                            dispatch("Log-in/Register", "Undefined EA", "Registration Failure");
                        }
                    });
        } else {
            Logger.e("Invalid auth service.");
        }
    }

    @Override
    protected int getActionText() {
        return R.string.login_now;
    }

    /**
     * The secondary action, labelled login_now, moves the flow to the SIGN_IN state.
     */
    @Override
    protected Authorization.Type getActionTransitionState() {
        return Authorization.Type.SIGN_IN;
    }

    @Override
    protected String getCaption() {
        return obtainString(R.string.register_caption);
    }

    @Override
    protected String getInstructions() {
        return null;
    }

    @Override
    protected int getSocialDescription() {
        return R.string.or_register;
    }

    @Override
    protected int getSocialIcon() {
        return R.drawable.ic_register;
    }

    @Override
    protected boolean hasAction() {
        return true;
    }

    @Override
    protected View onCreate(final View view) {
        // super.onCreate runs first so the parent is set up before setInput hands it the input
        // block, which stays hidden until onResume.
        super.onCreate(view);
        setInput(input);
        setInputVisibility(false);

        if (getContext() != null) {
            // The typeface is set after the input type because setting a password input type can
            // reset the typeface; the reverse order would lose the custom font.
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password.setTypeface(ResourcesCompat.getFont(getContext(), R.font.benton_gothic_regular));
        }

        // Must stay before the agreement is built on the next lines, since buildSpannableAgreement
        // reads pages.
        pages = ServiceLocator.bind(ConfigurationService.class).getConfiguration().getStaticPages();
        // Without LinkMovementMethod, the clickable spans in the agreement text would not react to
        // taps.
        agree.setMovementMethod(LinkMovementMethod.getInstance());
        agree.setText(buildSpannableAgreement(), TextView.BufferType.SPANNABLE);

        Enabler.enable(signUp)
                .when(email, Validator.Email.getProvider())
                .when(password, Validator.Password.getProvider())
                .when(zipcode, Validator.Zipcode.getProvider());
        return view;
    }

    @Override
    public void onResume() {
        // Shows the input hidden in onCreate; the error callback also restores it after a failed
        // request.
        super.onResume();
        setInputVisibility(true);
    }
}
