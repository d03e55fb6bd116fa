/*
 * A null value removes the entry instead of storing null, both in the per-instance map of date
 * picker settings and under the single internal preference key for the last edition guid. The
 * constructor points ReaderPreferences at the application context before any preference call. That
 * is why this manager must be built before getLastViewedEdition or setLastViewedEdition can reach
 * storage.
 */
package com.sollario.reader_sdk.component.preferences;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.misc.DatePickerSetting;

import java.util.HashMap;

/**
 * Keeps the last viewed edition in the internal preferences and the date picker choices in
 * memory (they hold an edition object).
 */
public class PSPreferenceManager extends BaseManager implements IPreferenceManager {
    private static final String LAST_VIEWED_EDITION = "lastViewedEdition";

    /**
     * Lives only as long as this instance and is never written to storage.
     */
    private final HashMap<String, DatePickerSetting> mDatePickerValues = new HashMap<>();

    public PSPreferenceManager(IReaderManager readerManager) {
        super(readerManager);
        // ReaderPreferences keeps its context in a static field, so a manager constructed later
        // replaces the context set by an earlier one.
        ReaderPreferences.setContext(mApplication);
    }

    @Override
    public DatePickerSetting getDatePickerValue(String key) {
        return mDatePickerValues.get(key);
    }

    @Override
    public void setDatePickerValue(String key, DatePickerSetting setting) {
        if (setting == null) {
            mDatePickerValues.remove(key);
        } else {
            mDatePickerValues.put(key, setting);
        }
    }

    @Override
    public String getLastViewedEdition() {
        // Returns null when no guid was ever stored or after setLastViewedEdition(null).
        return ReaderPreferences.getInternalPrefs().getString(LAST_VIEWED_EDITION, null);
    }

    @Override
    public void setLastViewedEdition(String editionGuid) {
        if (editionGuid == null) {
            ReaderPreferences.removeInternalPref(LAST_VIEWED_EDITION);
        } else {
            ReaderPreferences.addInternalPref(LAST_VIEWED_EDITION, editionGuid);
        }
    }
}
