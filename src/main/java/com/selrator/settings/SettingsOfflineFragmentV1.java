/*
 * Builds the offline-reading screen in code, as two switches on a new preference screen. The
 * switch keys are the preference names under which their values are stored and read back. Each
 * default is the value used while its key has no stored value.
 */
package com.selrator.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

/**
 * Offline reading preferences opened from Settings: download only on Wi-Fi and download images,
 * the switches the offline sync reads (OfflineModeSyncSettings).
 */
public class SettingsOfflineFragmentV1 extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        // Wi-Fi only starts on and image download starts off.
        screen.addPreference(offlineSwitch("prefDownloadOnWifi", "Download on Wi-Fi only", true));
        screen.addPreference(offlineSwitch("prefDownloadImages", "Download images", false));
        setPreferenceScreen(screen);
    }

    private SwitchPreference offlineSwitch(String key, String title, boolean defaultValue) {
        SwitchPreference preference = new SwitchPreference(getActivity());
        // The key names where the switch state is stored, so renaming it loses existing choices
        // and breaks readers of the old key.
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDefaultValue(defaultValue);
        return preference;
    }
}
