/*
 * Declares a cleaner that removes downloaded editions automatically. It can run a full cleanup or
 * clean a given list, load and store its settings through an Android Context, record when an
 * edition was downloaded, and change the interval, the enabled flag and a one-off force flag,
 * reporting outcomes through Boolean result listeners.
 */
package com.sollario.reader_sdk.component.automation;

import android.content.Context;

import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.List;

public interface IAutoCleaner {
    void cleanUp(final Listeners.SimpleResult<Boolean> listener);

    void cleanUpDownloadedEditions(final List<? extends PageCollection> list, final Listeners.SimpleResult<Boolean> listener);

    int getSelectedInterval();

    long getSelectionTimestamp();

    boolean isEnabled();

    boolean isForceCleanup();

    void readCleanUpSettings(Context context);

    void saveEditionDownload(Context context, String editionId);

    void setForceCleanup(boolean forceCleanup);

    void setPurgeTimeInDays(boolean isEnabled, int days, boolean forceDelete, Listeners.SimpleResult<Boolean> listener);

    void writeCleanUpSettings(Context context);
}
