/*
 * Closes the login activity when its toolbar navigation button is tapped, and keeps whatever
 * result the activity last set.
 */
package com.dorbeza.paywall.ui;

import android.view.View;

class FinishOnNavigationClickListener implements View.OnClickListener {
    public FinishOnNavigationClickListener(SocialWebLoginActivity activity) {
        this.activity = activity;
    }
    public final SocialWebLoginActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
