/*
 * Records which popups were dismissed on a page builder page, in a private SharedPreferences file
 * holding one string set per page key. Both methods derive that key with buildKey, so a page whose
 * checksum or last modified time changes starts with an empty set.
 */
package com.evrerel.flagship.features.pagebuilder.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selrator.BaseMainActivity;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SharedPrefPopupTracker implements PopupTracker {

    public final SharedPreferences prefs;

    public SharedPrefPopupTracker(BaseMainActivity activity) {
        this.prefs = activity.getSharedPreferences("SharedPrefPopupTracker", Context.MODE_PRIVATE);
    }

    /**
     * Prefers the checksum; without one the key joins name and last modified time, e.g. name
     * "home" and 5 give "page#homelmt#5".
     */
    public static String buildKey(PageBuilderAPIResponse page) {
        final String sum = page.getChecksum();
        if ( !TextUtils.isEmpty(sum)) {
            return sum;
        }
        final String name = page.getName();
        final String lastModifiedKey = String.valueOf(page.getLastModified());
        return "page#" + name + "lmt#" + lastModifiedKey;
    }

    @Override
    public final void markDismissed(final PageBuilderAPIResponse page, final String popupId) {
        final String key = buildKey(page);
        // Copy the stored set: the instance returned by SharedPreferences must not be modified
        final Set<String> dismissed = new HashSet<String>(prefs.getStringSet(key, new HashSet<String>()));
        dismissed.add(popupId);
        final ArrayList<String> previousKeys = new ArrayList<>();
        final Set<String> keySet = prefs.getAll().keySet();
        // Every name-based key for this page name starts with this prefix, whatever its last
        // modified time, so stale versions are removed.
        final String prefix = "page#" + page.getName();
        for (String s : keySet) {
            if (s.startsWith(prefix)) {
                previousKeys.add(s);
            }
        }
        SharedPreferences.Editor edit = prefs.edit();
        for (String s : previousKeys) {
            edit.remove(s);
        }
        edit.apply();
        // Written after the removal, so the merged set survives even when key itself was among the
        // removed keys.
        prefs.edit().putStringSet(key, dismissed).apply();
    }

    @Override
    public final boolean isDismissed(final PageBuilderAPIResponse page, final String popupId) {
        final String key = buildKey(page);
        // A page with no stored key yields an empty set, so nothing counts as dismissed.
        final Set<String> dismissed = prefs.getStringSet(key, new HashSet<String>());
        return dismissed.contains(popupId);
    }
}
