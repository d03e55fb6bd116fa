/*
 * Replaces date-based selection with a countdown: once mDays days have passed since the stored
 * settings timestamp, or when the force flag is set, every edition in the given list is queued and
 * deleted. Before deleting, it rewrites the settings, which restamps the timestamp and starts the
 * next countdown. With no stored timestamp, it deletes nothing.
 */
package com.sollario.reader_sdk.component.automation;

import android.util.Log;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.Calendar;
import java.util.List;

public class PSAutoCleanerAfterDays extends PSAutoCleaner {

    public PSAutoCleanerAfterDays(IReaderManager root) {
        super(root);
    }

    @Override
    public void cleanUpDownloadedEditions(final List<? extends PageCollection> list, final Listeners.SimpleResult<Boolean> listener) {
        try {
            // 0 means no stamp was loaded, so there is no countdown to measure and nothing is
            // deleted.
            if (mExistingTimestamp == 0) {
                if (Consts.isDebug) {
                    Log.w(TAG, "Existing timestamp not found: " + mExistingTimestamp);
                }
                if (listener != null) {
                    listener.result(true);
                }
            } else {
                final Calendar today = Calendar.getInstance();
                long msCurrent = today.getTimeInMillis();
                // The deadline is the stamp plus mDays days. For example, a stamp three days old
                // with mDays 7 leaves the deadline four days ahead, so the run is skipped unless
                // forced. With mDays 0 the deadline equals the stamp, and any later run proceeds.
                today.setTimeInMillis(mExistingTimestamp);
                today.add(Calendar.DAY_OF_YEAR, mDays);
                if (msCurrent < today.getTimeInMillis() && !forceCleanup) {
                    if (Consts.isDebug) {
                        Log.w(TAG, "Existing timestamp not reached: " + mExistingTimestamp);
                    }
                    if (listener != null) {
                        listener.result(true);
                    }
                } else {
                    // The whole list is queued without checking any release date.
                    mDeletedEditions.addAll(list);
                    mDeletedEditions.trimToSize();
                    // The new stamp is written before deletion, so the next countdown starts from
                    // this run.
                    writeCleanUpSettings(ReaderManagerInstance.getInstance().getApplicationContext());
                    if (!mDeletedEditions.isEmpty()) {
                        // The start toast and log appear only in debug or forced runs.
                        if (Consts.isDebug || isForceCleanup()) {
                            PSThreadManager.getInstance().submitOnUiThread(this::showAfterDaysCleanUpStarted);
                            Log.w(TAG, "Deleting " + mDeletedEditions.size() + " editions");
                        }
                        deleteEditions(listener);
                    } else {
                        if (Consts.isDebug) {
                            Log.w(TAG, "No editions found to delete out of " + list.size() + " editions");
                        }
                        if (listener != null) {
                            listener.result(true);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            if (listener != null) {
                listener.result(false);
            }
        }
    }

    private void showAfterDaysCleanUpStarted() {
        PSUtils.displayToast(mApplication, String.format("auto cleanup started: %s", mDeletedEditions.size()));
    }
}
