/*
 * Turns the authentication outcome into a toast and an activity result, then closes the login
 * screen on success and on error alike.
 */
package com.dorbeza.paywall.ui;

import android.app.Activity;
import android.widget.Toast;

import com.dorbeza.paywall.network.LATAPIManager;

import rx.SingleSubscriber;

class SocialLoginResultSubscriber extends SingleSubscriber<LATAPIManager.AuthResponse> {
    public SocialLoginResultSubscriber(SocialWebLoginActivity activity) {
        this.activity = activity;
    }

    public final SocialWebLoginActivity activity;

    @Override
    public void onSuccess(LATAPIManager.AuthResponse authResponse) {
        // Success and AccountCreated report result code 101. AccountExists and any other value
        // leave the RESULT_CANCELED that onCreate set.
        switch (authResponse) {
            case Success:
                Toast.makeText(activity, "Login Successful", Toast.LENGTH_LONG).show();
                activity.setResult(101);
                break;

            case AccountCreated:
                Toast.makeText(activity, "Login Successful", Toast.LENGTH_LONG).show();
                activity.setResult(101);
                break;

            case AccountExists:
                Toast.makeText(activity, "Account Exists", Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
        activity.finish();
    }

    @Override
    public void onError(Throwable error) {
        // The toast text comes from the throwable's message; for example, it reads "Authentication
        // Failed" when the WebView redirect lacked a masterId.
        Toast.makeText(activity, "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
