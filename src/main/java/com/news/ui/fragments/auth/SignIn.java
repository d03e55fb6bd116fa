/*
 * Email sign-in screen. The sign-in button is enabled only while email and password pass their
 * validators, and a tap checks the connection and input again, shows progress and logs in through
 * the auth service. A successful login fetches the subscription, hands the restrictions to the
 * auth service and asks the host for DONE or NON_SUBSCRIBER; a failure at either step hides
 * progress and shows an alert. It offers a register link to SIGN_UP and a social panel with its
 * own text and icon.
 */
package com.news.ui.fragments.auth;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.lorrebex.api.XSsorClient;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.lorsavan.annotations.OnClick;
import com.lorsavan.data.RemoteDataObserver;
import com.news.common.utils.Utils;
import com.lorsavan.utils.Connection;
import com.lorsavan.utils.Enabler;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Validator;
import com.google.android.material.textfield.TextInputLayout;
import com.news.R;
import com.news.services.xssor.JwtToken;
import com.news.services.xssor.TokenUtils;

@SuppressWarnings("unused")
@Layout(R.layout.sign_in)
public final class SignIn extends IdentityFragment {

    @Inflate(R.id.sign_in) private Button signIn;
    @Inflate(R.id.email_layout) private TextInputLayout emailLayout;
    @Inflate(R.id.password_layout) private TextInputLayout passwordLayout;
    @Inflate(R.id.email) private AppCompatEditText email;
    @Inflate(R.id.password) private AppCompatEditText password;
    @Inflate(R.id.input) private LinearLayout input;

    /**
     * Returns early when the fragment is not attached to a context.
     */
    @OnClick(R.id.sign_in) private void signIn() {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        hideKeyboard();
        if (!Connection.INSTANCE.isConnected(context)) {
            Logger.i("No internet connection");
            showSnackbar("No internet connection");
            return;
        }

        final String email = Utils.INSTANCE.getText(this.email);
        final String password = Utils.INSTANCE.getText(this.password);
        // The single | evaluates both sides, so the email check, which is given emailLayout, still
        // runs when the password is empty.
        if (!Validator.Email.isValid(this, email, emailLayout) |
                TextUtils.isEmpty(password)) {
            Logger.i("Email and/or password aren't validated.");
            return;
        }

        showProgress(true);
        dispatch("Log-in/Register", "Item Selected", "Log In with Email");

        if (authentication != null) {
            // Observed with the view lifecycle owner, so results are delivered only while the view
            // is alive.
            authentication.login(getContext(), email, password).observe(
                getViewLifecycleOwner(),
                new RemoteDataObserver<String>() {
                    @Override public void observeData(final String data) {
                        // The returned token is decoded into a JwtToken, and both are passed on.
                        onLoginSuccess(data, TokenUtils.decodeToken(data));
                    }

                    @Override public void observeError(final int code, final String message) {
                        onLoginFailed(message);
                    }
                });
        } else {
            Logger.e("Invalid auth service.");
        }
    }

    @Override
    protected int getActionText() {
        return R.string.register_now;
    }

    @Override
    protected Authorization.Type getActionTransitionState() {
        return Authorization.Type.SIGN_UP;
    }

    @Override
    protected String getCaption() {
        return obtainString(R.string.login_caption);
    }

    @Override
    protected String getInstructions() {
        return null;
    }

    @Override
    protected int getSocialDescription() {
        return R.string.or_log_in;
    }

    @Override
    protected int getSocialIcon() {
        return R.drawable.ic_login;
    }

    @Override
    protected boolean hasAction() {
        return true;
    }

    @Override
    protected View onCreate(final View view) {
        super.onCreate(view);
        // Registers the input container with the base class so setInputVisibility can show or hide
        // it.
        setInput(input);
        if (getContext() != null) {
            // The password field gets a masked text input type, and the regular app font is
            // applied after it.
            password.setInputType(
                    InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password.setTypeface(ResourcesCompat.getFont(
                    getContext(), R.font.benton_gothic_regular));
        }

        // Both validators must pass for the sign-in button to be enabled.
        Enabler.enable(signIn)
                .when(email, Validator.Email.getProvider())
                .when(password, Validator.Password.getProvider());
        return view;
    }

    /**
     * Falls back to a generic message when the server message is null.
     */
    public void onLoginFailed(final String message) {
        showProgress(false);
        showAlert(R.string.app_name,
                Utils.INSTANCE.ifNull(message, "Unable to login."));
    }

    public void onLoginSuccess(final String token, final JwtToken jwt) {
        // Let's fetch restrictions.
        final Context context = getContext();
        if (context != null &&
            authentication != null) {
            // observeForever ties the observer to no lifecycle, so the callback runs whatever the
            // fragment's state is at that moment.
            authentication.fetchSubscription(context).observeForever(
                new RemoteDataObserver<XSsorClient.Restrictions>() {
                    @Override public void observeData(final XSsorClient.Restrictions restrictions) {
                        showProgress(false);
                        // The restrictions are passed to the auth service before the host is asked
                        // to switch screens.
                        authentication.handleRestrictions(context, restrictions);
                        if (restrictions.hasArticleAccess()) {
                            switchView(Authorization.Type.DONE);
                        } else {
                            switchView(Authorization.Type.NON_SUBSCRIBER);
                        }
                    }

                    // Progress is hidden and an alert shown, but the screen stays on sign-in.
                    @Override public void observeError(final int code, final String message) {
                        showProgress(false);
                        showAlert(R.string.app_name,
                                Utils.INSTANCE.ifNull(message, "Unable to fetch subscription."));
                    }
                });
        }
    }
}
