/*
 * Builds a FrameLayout with a generated id as the container and swaps framework fragments into it
 * through getFragmentManager. The restore screen goes on the back stack, and gotoLogin,
 * cancelRegistration and the restore submit pop back to log in. Only e-mail log-in reaches the API
 * manager; when the access helper accepts the user, the activity finishes with RESULT_OK, and any
 * failure is passed to the log-in fragment's updateUI. Sign-up and password reset only show toasts
 * pointing to the web site.
 */
package com.main.paywall.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import android.app.Fragment;

import com.main.paywall.PaywallHelper;
import com.main.paywall.login.LoginHelper;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.util.Common;

import java.util.regex.Pattern;

/**
 * Hosts the log-in screen ({@link LoginFragment}) and the password-restore screen; signs in
 * through the paywall's API manager and stores the user.
 */
public class LoginActivity extends AppCompatActivity implements LoginFragment.Interaction, PasswordRestoreFragment.Interaction {

    public static final String EXTRA_REGISTER = "extra_register";

    private FrameLayout container;
    private boolean inProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // already shown.
        if (savedInstanceState == null) {
            show(new LoginFragment(), false);
        }
    }

    private void show(Fragment fragment, boolean addToBackStack) {
        android.app.FragmentTransaction tx = getFragmentManager().beginTransaction()
                .replace(container.getId(), fragment);
        if (addToBackStack) {
            tx.addToBackStack(null);
        }
        tx.commit();
    }

    private LoginFragment loginFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(container.getId());
        // Null while the restore screen is shown, so a failure at that time is not displayed.
        return fragment instanceof LoginFragment ? (LoginFragment) fragment : null;
    }

    /** 0 shows log in, 1 sign-up (offered on the web site, so log in stays). */
    public void toggleLoginRegisterState(int state) {
        // Any other state, such as log-in, does nothing.
        if (state == Common.VIEW_REGISTRATION_SCREEN) {
            Toast.makeText(this, "Sign up on the web site, then log in here.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void connectForLogin(LoginHelper loginHelper) {
        // Provider sign-ins fail at once, before any network call.
        if (loginHelper.getProvider() != LoginHelper.Provider.EMAIL) {
            onLoginFailed("This sign-in is not available.");
            return;
        }
        PaywallHelper.getInstance().getAPIManager().login(loginHelper.getEmail(), loginHelper.getPassword(), new IResponseListener() {
            @Override
            public void onSuccess(IDefaultAPIResponse response) {
                // The login call is expected to answer with a CommonUser; any other response type
                // throws ClassCastException here.
                CommonUser user = (CommonUser) response;
                // updateUser decides whether the user is stored; false is shown as a generic
                // failure.
                if (PaywallHelper.getInstance().getAccessHelper().updateUser(user)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onLoginFailed("Login failed");
                }
            }

            @Override
            public void onFailure(String error) {
                onLoginFailed(error);
            }
        });
    }

    private void onLoginFailed(String error) {
        LoginFragment fragment = loginFragment();
        if (fragment != null) {
            fragment.updateUI(false, error);
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Only records the flag for isInProgress; nothing on screen changes here.
        inProgress = show;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    @Override
    public void gotoSignUp() {
        toggleLoginRegisterState(Common.VIEW_REGISTRATION_SCREEN);
    }

    @Override
    public void gotoRestorePassword() {
        show(new PasswordRestoreFragment(), true);
    }

    @Override
    public Pattern getPasswordPatternFromClient() {
        return Common.passwordPattern;
    }

    @Override
    public void cancelRegistration() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void gotoLogin() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void submitEmailForPasswordRestore(String email) {
        // No request is sent; the e-mail is ignored and the user returns to log in.
        Toast.makeText(this, "Reset your password on the web site.", Toast.LENGTH_LONG).show();
        getFragmentManager().popBackStack();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }
}
