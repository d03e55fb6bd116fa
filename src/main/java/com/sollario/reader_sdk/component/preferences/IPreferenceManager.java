/*
 * Contract for two kinds of reader state: a date picker setting looked up by a string key, and the
 * guid of the last viewed edition.
 */
package com.sollario.reader_sdk.component.preferences;

import com.sollario.reader_sdk.component.object.misc.DatePickerSetting;

/**
 * Reader state kept between sessions.
 */
public interface IPreferenceManager {
    DatePickerSetting getDatePickerValue(String key);

    void setDatePickerValue(String key, DatePickerSetting setting);

    String getLastViewedEdition();

    void setLastViewedEdition(String editionGuid);
}
