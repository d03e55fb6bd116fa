/*
 * Callers build the intent with getLauncherIntent, which packs the screen type, the from-settings
 * flag and the message; onCreate forwards only the screen type to ThankYouFragment.newInstance.
 * Each Interaction callback ends this activity. The registration and login callbacks first open
 * LoginActivity, with EXTRA_REGISTER set true for registration.
 */
package com.main.paywall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts {@link ThankYouFragment} after a purchase, sign-up or log-in.
 */
public class ThankYouActivity extends AppCompatActivity implements ThankYouFragment.Interaction {

    public static final String EXTRA_SCREEN_TYPE = "extra_screen_type";
    public static final String EXTRA_FROM_SETTINGS = "extra_from_settings";
    public static final String EXTRA_MESSAGE = "extra_message";

    public static Intent getLauncherIntent(Context context, int screenType, boolean fromSettings, String message) {
        Intent intent = new Intent(context, ThankYouActivity.class);
        intent.putExtra(EXTRA_SCREEN_TYPE, screenType);
        intent.putExtra(EXTRA_FROM_SETTINGS, fromSettings);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // Skipped on recreation, so the restored fragment is not added twice; a missing screen
        // type falls back to 3.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(container.getId(), ThankYouFragment.newInstance(getIntent().getIntExtra(EXTRA_SCREEN_TYPE, 3)))
                    .commit();
        }
    }

    @Override
    public void onPurchaseFlowInitiated() {
        // Only finishes, returning to the previous screen.
        finish();
    }

    @Override
    public void onRegistrationFlowInitiated() {
        // LoginActivity is started before finish, so the user lands on it rather than on the
        // previous screen.
        startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.EXTRA_REGISTER, true));
        finish();
    }

    @Override
    public void onLoginFlowInitiated() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void close() {
        finish();
    }
}
