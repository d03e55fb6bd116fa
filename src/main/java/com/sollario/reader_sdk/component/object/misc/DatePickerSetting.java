package com.sollario.reader_sdk.component.object.misc;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.io.Serializable;

/**
 * A date chosen in a publication's date picker: the date, when it was chosen, and the edition
 * that was current then.
 */
public class DatePickerSetting implements Serializable {
    /**
     * Boxed, so it can be null, unlike timestamp.
     */
    public Long dateTimestamp;
    public long timestamp;
    public ReaderEdition latestEdition;
}
