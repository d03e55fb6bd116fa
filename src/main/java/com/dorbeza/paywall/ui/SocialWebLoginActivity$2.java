package com.dorbeza.paywall.ui;

import android.view.View;

/**
 * Closes the screen with whatever result is currently set.
 */
class SocialWebLoginActivity$2 implements View.OnClickListener {
    public SocialWebLoginActivity$2(SocialWebLoginActivity activity) {
        this.activity = activity;
    }
    public final SocialWebLoginActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
