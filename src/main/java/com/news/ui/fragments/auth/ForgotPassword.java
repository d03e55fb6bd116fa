/*
 * Password reset screen: the submit button is enabled only while the email passes its validator,
 * and a tap sends a reset request through the auth service. On success it asks the host to show
 * LOST_PASSWORD_INSTRUCTIONS_SENT; on failure it shows the error message and enables submit again.
 * It offers an action link back to SIGN_IN and hides the social panel.
 */
package com.news.ui.fragments.auth;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.lorsavan.annotations.OnClick;
import com.news.common.utils.Utils;
import com.lorsavan.utils.Connection;
import com.lorsavan.utils.Enabler;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Validator;
import com.news.R;
import com.news.services.AuthFlow;

@Layout(R.layout.forgot_password)
public class ForgotPassword
        extends IdentityFragment {

    @Inflate(R.id.submit) private Button submit;
    @Inflate(R.id.email) private AppCompatEditText email;

    /**
     * The keyboard is hidden first, and with no connection nothing is sent. Submit stays disabled
     * while the request is pending, and only the failure path turns it back on.
     */
    @OnClick(R.id.submit) private void onSubmit() {
        hideKeyboard();

        if (!Connection.INSTANCE.isConnected(getContext())) {
            Logger.i("No internet connection");
            showSnackbar("No internet connection");
            return;
        }

        if (authentication != null) {
            submit.setEnabled(false);
            // A result carrying data counts as success; any other result goes to the failure path
            // with its error code and message.
            authentication.resetPassword(Utils.INSTANCE.getText(email)).observe(this, result -> {
                if (result.getData() != null) onPasswordReset();
                else onPasswordResetFailed(result.getErrorCode(), result.getError());
            });
        } else {
            Logger.e("Invalid auth service.");
        }
    }

    @Override
    protected int getActionText() {
        return R.string.login_now;
    }

    @Override
    protected Authorization.Type getActionTransitionState() {
        return Authorization.Type.SIGN_IN;
    }

    @Override
    protected String getCaption() {
        return obtainString(R.string.reset_password);
    }

    @Override
    protected String getInstructions() {
        return obtainString(R.string.forgot_password_instructions);
    }

    @Override
    protected boolean hasAction() {
        return true;
    }

    @Override
    protected boolean isSocialAvailable() {
        return false;
    }

    @Override
    protected View onCreate(final View view) {
        // super.onCreate binds the auth service before the Enabler ties the submit button to the
        // email validator.
        super.onCreate(view);

        Enabler.enable(getView(R.id.submit))
                .when(email, Validator.Email.getProvider());
        return view;
    }

    public void onPasswordReset() {
        switchView(Authorization.Type.LOST_PASSWORD_INSTRUCTIONS_SENT);
    }

    /**
     * The alert uses the app name as its title and the server message as its body.
     */
    public void onPasswordResetFailed(final Integer error, final String message) {
        showAlert(R.string.app_name, message);
        submit.setEnabled(true);
    }
}
