/*
 * Handles cancelling the regular what's-new dialog. It writes the three preferences that
 * showWhatsNewIfEligible reads: the general shown flag, the flag for the current resource version,
 * and the time. It then dismisses the dialogs. For version 3 the version key is
 * "key_whats_new_shown_version3".
 */
package com.dorbeza.whatsnew;

import android.content.SharedPreferences;

import com.dorbeza.R;

import java.util.Date;

class WhatsNewCancelCallbacks implements WhatsNewFragment.WhatsNewDialogCallbacks {
    public final WhatsNewHelper helper;

    public WhatsNewCancelCallbacks(WhatsNewHelper helper){
        this.helper = helper;
    }

    @Override
    public void onCancel() {
        SharedPreferences prefs = this.helper.prefs;
        prefs.edit().putBoolean("key_whats_new_shown", true).apply();
        prefs = this.helper.prefs;
        prefs.edit().putBoolean("key_whats_new_shown_version" + this.helper.activity.getResources().getInteger(R.integer.whats_new_version), true).apply();
        prefs = this.helper.prefs;
        prefs.edit().putLong("key_whats_new_shown_date", (new Date()).getTime()).apply();
        this.helper.dismissDialogs();
    }
}
