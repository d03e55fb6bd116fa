/*
 * Decides when to show two what's-new dialogs and keeps references to them so dismissDialogs can
 * close either one. The additional dialog is gated by remote config: a show flag, a per-version
 * cap on showings and a minimum gap in seconds. The regular dialog is gated by resources: an
 * enable flag, a trigger date and a version. Both read and write the preferences in prefs.
 * activity and prefs have no constructor to set them, so they must be assigned before any method
 * is called.
 */
package com.dorbeza.whatsnew;

import android.content.SharedPreferences;
import android.os.Handler;

import com.dorbeza.R;
import com.config.AppConfig;
import com.config.WhatsNewConfig;
import com.dorbeza.activities.MainActivity;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WhatsNewHelper {
    /**
     * Every method dereferences this and prefs, so both must be set first.
     */
    public MainActivity activity;
    public SharedPreferences prefs;

    public WhatsNewFragment whatsNewFragment;
    public AdditionalWhatsNewFragment additionalWhatsNewFragment;

    /**
     * Adds one to the showing count for the current config version, stores the time and dismisses
     * the fragment if it is still referenced. For example, with version 4 and a stored count of 2,
     * "key_additional_whats_new_times_shown4" becomes 3. getWhatsNew() must be non-null here.
     */
    public static void markAdditionalWhatsNewShown(WhatsNewHelper helper) {
        int version = ((DefaultConfigManager)((IMainApp)helper.activity.getApplicationContext()).getConfigManager()).getAppConfig().getWhatsNew().getVersion();
        SharedPreferences prefs = helper.prefs;
        prefs.edit().putInt("key_additional_whats_new_times_shown" + version, prefs.getInt("key_additional_whats_new_times_shown" + version, 0) + 1).apply();
        prefs = helper.prefs;
        prefs.edit().putLong("key_additional_whats_new_shown_date", (new Date()).getTime()).apply();
        // The cancel callbacks clear this reference before calling, so the dismiss here runs only
        // on the continue path.
        if(helper.additionalWhatsNewFragment != null) {
            AdditionalWhatsNewFragment fragment = helper.additionalWhatsNewFragment;
            fragment.dismiss();
        }

    }



    /**
     * Returns true only when it has queued the dialog.
     */
    public final boolean showAdditionalWhatsNewIfEligible() {
        SharedPreferences prefs = this.prefs;
        MainActivity activity = this.activity;
        AppConfig appConfig = ((DefaultConfigManager) ((IMainApp) activity.getApplicationContext()).getConfigManager()).getAppConfig();
        WhatsNewConfig whatsNewConfig = appConfig.getWhatsNew();
        if(whatsNewConfig != null && whatsNewConfig.getShow()) {
            int timesShown = prefs.getInt("key_additional_whats_new_times_shown" + whatsNewConfig.getVersion(), 0);
            // A cap of 0 means no cap. The gap is in seconds, so a frequency of 86400 requires
            // 86,400,000 ms since the last showing. With no stored time, the gap is measured from
            // the epoch and passes. The count is kept per version, but the time is shared across
            // versions.
            if((whatsNewConfig.getMaxLimit() == 0 || timesShown < whatsNewConfig.getMaxLimit()) && whatsNewConfig.getFrequency() * 1000 < (new Date()).getTime() - prefs.getLong("key_additional_whats_new_shown_date", 0L)) {
                this.dismissDialogs();
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000L);
                this.additionalWhatsNewFragment = new AdditionalWhatsNewFragment();
                // Callbacks are attached before the fragment is added, so its buttons route
                // through the helper from the start.
                this.additionalWhatsNewFragment.callbacks = new AdditionalWhatsNewCancelCallbacks(this);
                androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(this.additionalWhatsNewFragment, "additional_whatsnew_dialog");
                // This does not throw after the activity has saved its state, but the dialog can
                // be lost if that state is later restored.
                transaction.commitAllowingStateLoss();
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the regular dialog if the resource date has passed and is later than the last showing,
     * or if the shown flag for the current version is unset.
     */
    public final void showWhatsNewIfEligible() {
        SharedPreferences prefs = this.prefs;
        MainActivity activity = this.activity;
        if(activity.getResources().getBoolean(R.bool.whats_new_dialog_enabled)) {
            Calendar calendar = Calendar.getInstance();
            Date now = calendar.getTime();
            // Parses day, abbreviated month name and four-digit year in the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Date lastDate;
            try {
                lastDate = simpleDateFormat.parse(activity.getString(R.string.whats_new_dialog_delay_show_date));
            } catch (ParseException e) {
                e.printStackTrace();
                // The fallback is taken after now, so the date condition then holds only if both
                // fall in the same millisecond.
                lastDate = new Date();
            }

            long lastShownDate = prefs.getLong("key_whats_new_shown_date", 0L);
            // Version 0 checks the plain flag, while version 3 checks
            // "key_whats_new_shown_version3". Once a showing is stored after the trigger date, the
            // date branch no longer fires.
            if((lastDate.getTime() > lastShownDate && lastDate.getTime() <= now.getTime()) || (activity.getResources().getInteger(R.integer.whats_new_version) == 0 ? !prefs.getBoolean("key_whats_new_shown", false) : !prefs.getBoolean("key_whats_new_shown_version" + activity.getResources().getInteger(R.integer.whats_new_version), false))) {
                this.dismissDialogs();
                this.whatsNewFragment = new WhatsNewFragment();
                this.whatsNewFragment.callbacks = new WhatsNewCancelCallbacks(this);
                androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(this.whatsNewFragment, "whatsnew_dialog");
                // commit() throws IllegalStateException if called after the activity has saved its
                // state.
                transaction.commit();
            }
        }

    }

    public final void dismissDialogs() {
        // Dismisses whichever of the two fragments is referenced and not hidden. The references
        // are kept, not cleared.
        if(this.whatsNewFragment != null && !this.whatsNewFragment.isHidden()) {
            this.whatsNewFragment.dismiss();
        }

        if(this.additionalWhatsNewFragment != null && !this.additionalWhatsNewFragment.isHidden()) {
            this.additionalWhatsNewFragment.dismiss();
        }

    }


}
