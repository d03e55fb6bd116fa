/*
 * Turns a click on a settings preference into an outgoing intent built from the setting's value.
 * The value is passed through the fragment's resolveStringResource, parsed as a Uri and sent as a
 * VIEW intent when kind is 0 or a SENDTO intent otherwise. The fragment's activity supplies the
 * package manager used for the handler check, and the fragment launches the activity.
 */
package com.selrator.settings;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.selrator.config.Setting;

import java.text.SimpleDateFormat;

public final class SettingLinkClickListener implements Preference.OnPreferenceClickListener {
    public final BaseSettingsFragment fragment;
    public final Setting setting;
    // 0 opens the setting's value as a link, any other value starts a message to it
    public final int kind;

    public SettingLinkClickListener(BaseSettingsFragment fragment, Setting setting, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.setting = setting;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = this.kind;
        Setting setting2 = this.setting;
        BaseSettingsFragment baseSettingsFragment = this.fragment;
        switch (i) {
            case 0:
                SimpleDateFormat simpleDateFormat = BaseSettingsFragment.dateFormat;
                setting2.getKey();
                String link = baseSettingsFragment.resolveStringResource(setting2.getValue());
                // An empty resolved string means there is nothing to open, so no intent is built
                // and the method returns false, leaving the click unhandled.
                boolean equals = link.equals("");
                if (!equals) {
                    Uri parse = Uri.parse(link);
                    Intent intent = new Intent("android.intent.action.VIEW", parse);
                    // resolveActivity returns null when no installed app handles the intent;
                    // checking first avoids the exception startActivity would throw in that case.
                    if (intent.resolveActivity(baseSettingsFragment.requireActivity().getPackageManager()) != null) {
                        baseSettingsFragment.startActivity(intent);
                    }
                }
                // True whenever the string was non-empty, even if no app could take the intent.
                return !equals;
            default:
                SimpleDateFormat simpleDateFormat2 = BaseSettingsFragment.dateFormat;
                String address = baseSettingsFragment.resolveStringResource(setting2.getValue());
                // Same empty-string rule as the view branch: an empty string gives false and no
                // intent.
                boolean equals2 = address.equals("");
                if (!equals2) {
                    Uri parse2 = Uri.parse(address);
                    Intent intent2 = new Intent("android.intent.action.SENDTO", parse2);
                    if (intent2.resolveActivity(baseSettingsFragment.requireActivity().getPackageManager()) != null) {
                        baseSettingsFragment.startActivity(intent2);
                    }
                }
                return !equals2;
        }
    }
}
