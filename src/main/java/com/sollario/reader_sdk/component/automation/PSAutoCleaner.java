/*
 * Deletes downloaded editions whose release date lies more than a configured number of days in the
 * past. The enabled flag, day count, a timestamp set on each enabled write and a force flag live
 * in a private SharedPreferences file; readCleanUpSettings loads them into fields that every run
 * checks. cleanUp gathers two edition lists from the content manager into mDeletionTargets.
 * cleanUpDownloadedEditions then pushes expired editions onto mDeletedEditions, and deleteEditions
 * pops and removes them one at a time, continuing from each removal callback. Start and finish
 * toasts reach the UI thread through PSAutoCleanerTask.
 */
package com.sollario.reader_sdk.component.automation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class PSAutoCleaner extends BaseManager implements IAutoCleaner {
    public static final String FILE_AUTO_CLEANER = "autoCleanupSettings";
    public static final String ARGS_FORCE_CLEANUP = "forceCleanup";
    public static final String ARGS_TIMESTAMP_TODAY = "todaysTimeStamp";
    public static final String ARGS_ENABLED = "isEnabled";
    public static final String ARGS_DAYS = "days";
    public static final String FILE_PREFS_EDITION_TIMESTAMP = "editionDownloadedTimeStamps";
    protected static final String TAG = "PSAutoCleaner";
    /**
     * -1 means no interval is loaded, and both cleanup methods do nothing while it stays there.
     * readCleanUpSettings sets it only when the stored flag is enabled; setPurgeTimeInDays also
     * sets it.
     */
    protected int mDays = -1;
    protected boolean isEnabled = false;
    /**
     * Milliseconds stamped whenever settings are written while enabled; 0 when no stamp is stored.
     */
    protected long mExistingTimestamp = 0L;
    /**
     * Persisted under ARGS_FORCE_CLEANUP, and switched off again after each cleanUp run completes.
     */
    protected boolean forceCleanup = false;
    /**
     * Rebuilt at the start of every cleanUp run and filled from both edition queries before any
     * date check.
     */
    protected ArrayList<PageCollection> mDeletionTargets;
    /**
     * Work stack shared by the selection step, deleteEditions, which pops from it, and the start
     * toast, which shows its size.
     */
    protected Stack<PageCollection> mDeletedEditions = new Stack<>();
    /**
     * Days from resources. A positive value also makes the cleaner enabled by default when nothing
     * is stored.
     */
    protected int defaultInterval;

    public PSAutoCleaner(IReaderManager root) {
        super(root);
        // Must be read before readCleanUpSettings, which uses it as the fallback for both the
        // enabled flag and the day count.
        defaultInterval = root.getApplicationContext().getResources().getInteger(R.integer.defaults_editionManagement_deletion);
        readCleanUpSettings(root.getApplicationContext());
    }

    @Override
    public void cleanUp(final Listeners.SimpleResult<Boolean> listener) {
        try {
            // Settings are re-read on every run, so values stored since construction take effect.
            // This includes a force flag set through setForceCleanup.
            readCleanUpSettings(ReaderManagerInstance.getInstance().getApplicationContext());
            // When disabled or without an interval, the else branch reports true without querying
            // anything.
            if (isEnabled && mDays > -1) {
                mDeletionTargets = new ArrayList<>();

                // Internal listener so we can handle the results of both edition lists
                final Listeners.SimpleResult<Boolean> internalListener = new Listeners.SimpleResult<Boolean>() {
                    @Override
                    public void result(Boolean value) {
                        // The finished toast appears only in debug or forced runs, and only if at
                        // least one target was collected. It uses mode 1.
                        if ((Consts.isDebug || isForceCleanup()) && !mDeletionTargets.isEmpty()) {
                            PSThreadManager.getInstance().submitOnUiThread(
                                    new PSAutoCleanerTask(PSAutoCleaner.this, 1));
                        }
                        // The force flag is one-shot: it is cleared and persisted here, once the
                        // deletions have finished.
                        if (isForceCleanup()) {
                            setForceCleanup(false);
                        }
                        if (listener != null) {
                            listener.result(value);
                        }
                    }
                };
                // The first query fills mDeletionTargets. Its callback then starts the second
                // query, so the lists are combined before any date is checked.
                ReaderManagerInstance
                        .getInstance()
                        .getContentManager()
                        .getEditionListFromDb(Boolean.TRUE, new IContentManager.IContentListListener<List<PageCollection>>() {
                            @Override
                            public void deliverContent(List<PageCollection> list) {
                                try {
                                    mDeletionTargets.addAll(list);
                                    ContentOptions options = new ContentOptions();
                                    // The second query is restricted to template pages. Only
                                    // results that are PageCollection instances become targets.
                                    options.pageType = "template";
                                    ReaderManagerInstance
                                            .getInstance()
                                            .getContentManager()
                                            .getEditionListFromDb(null, Boolean.TRUE, new IContentManager.IContentListListener<List<IContent>>() {
                                                @SuppressWarnings("unchecked")
                                                @Override
                                                public void deliverContent(List<IContent> list) {
                                                    try {
                                                        for (IContent content : list) {
                                                            if (content instanceof PageCollection) {
                                                                mDeletionTargets.add((PageCollection) content);
                                                            }
                                                        }
                                                        cleanUpDownloadedEditions(mDeletionTargets, internalListener);
                                                    } catch (Throwable e) {
                                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                                    }
                                                }

                                                @Override
                                                public void failed(ContentException e) {
                                                    try {
                                                        // If the template query fails, editions from the
                                                        // first query are still checked and deleted.
                                                        cleanUpDownloadedEditions(mDeletionTargets, internalListener);
                                                    } catch (Throwable e2) {
                                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e2));
                                                    }
                                                }
                                            }, options);
                                } catch (Throwable e) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                }
                            }

                            @Override
                            public void failed(ContentException e) {
                                try {
                                    // If the first query fails, nothing is deleted and the caller
                                    // receives false through the internal listener.
                                    internalListener.result(false);
                                } catch (Throwable e2) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e2));
                                }
                            }
                        });
            } else if (listener != null) {
                listener.result(true);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            if (listener != null) {
                listener.result(false);
            }
        }
    }

    @Override
    public void cleanUpDownloadedEditions(final List<? extends PageCollection> list, final Listeners.SimpleResult<Boolean> listener) {
        try {
            // The guard repeats cleanUp's check because this method can also be called directly.
            if (isEnabled && mDays > -1) {
                if (list != null && list.size() > 0) {
                    final Calendar calendar = Calendar.getInstance();
                    final Calendar today = Calendar.getInstance();
                    // With mDays 0 the cutoff stays at the current moment, so any edition dated
                    // before now qualifies.
                    if (mDays > 0) {
                        today.add(Calendar.DATE, -mDays);
                    }

                    String releaseDate;
                    SimpleDateFormat sdf;
                    Date date;
                    for (PageCollection collection : list) {
                        releaseDate = collection.getDate();
                        if (!TextUtils.isEmpty(releaseDate)) {
                            // Release dates must be in dd/MM/yyyy form. A date that fails to parse
                            // throws, and the catch below then ends the whole run with false.
                            sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            date = sdf.parse(releaseDate);
                            if (date != null) {
                                calendar.setTime(date);
                                // A date parses to midnight. With mDays 7, an edition dated seven
                                // days ago is already queued, because its midnight falls before
                                // the cutoff, which is the current time of day seven days back.
                                if (calendar.before(today)) {
                                    mDeletedEditions.add(collection);
                                }
                            }
                        }
                    }

                    // Mode 0 posts the start toast. From here deleteEditions calls the listener
                    // once the stack empties.
                    if (mDeletedEditions.size() > 0) {
                        PSThreadManager.getInstance().submitOnUiThread(new PSAutoCleanerTask(PSAutoCleaner.this, 0));
                        Log.w(TAG, "Deleting " + mDeletedEditions.size() + " editions");
                        deleteEditions(listener);
                    } else {
                        if (Consts.isDebug) {
                            Log.w(TAG, "No editions found to delete out of " + list.size() + " editions");
                        }
                        if (listener != null) {
                            listener.result(true);
                        }
                    }
                } else {
                    if (Consts.isDebug) {
                        Log.w(TAG, "No editions found to delete out of " + (list != null ? list.size() : 0) + " editions");
                    }
                    if (listener != null) {
                        listener.result(true);
                    }
                }
            } else if (listener != null) {
                listener.result(true);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            if (listener != null) {
                listener.result(false);
            }
        }

    }

    /**
     * Removes queued editions one at a time. Each pop waits for the edition manager's callback
     * before the next begins, and both success and failure continue with the next edition. As a
     * result, one failed removal does not stop the rest, and the listener still receives true when
     * the stack is empty.
     */
    public void deleteEditions(final Listeners.SimpleResult<Boolean> listener) {
        try {
            if (mDeletedEditions.isEmpty()) {
                listener.result(true);
            } else {
                final PageCollection pc = mDeletedEditions.pop();
                ReaderManagerInstance
                        .getInstance()
                        .getEditionManager()
                        .remove(pc, new IContentManager.IContentListener<PageCollection>() {
                            @Override
                            public void failed(ContentException e) {
                                try {
                                    deleteEditions(listener);
                                } catch (Throwable e2) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e2));
                                }
                            }

                            @Override
                            public void deliverContent(PageCollection content) {
                                try {
                                    deleteEditions(listener);
                                } catch (Throwable e) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                }
                            }
                        });
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            listener.result(false);
        }
    }

    @Override
    public int getSelectedInterval() {
        return mDays;
    }

    @Override
    public long getSelectionTimestamp() {
        return mExistingTimestamp;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public boolean isForceCleanup() {
        return forceCleanup;
    }

    @Override
    public void readCleanUpSettings(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(FILE_AUTO_CLEANER, Context.MODE_PRIVATE);
            // When nothing is stored, the cleaner is enabled exactly when the resource interval is
            // positive.
            isEnabled = settings.getBoolean(ARGS_ENABLED, (defaultInterval > 0));
            // When disabled, mDays keeps its earlier value, which is -1 on a fresh instance.
            if (isEnabled) {
                int defaultDays = defaultInterval;
                // Integer.MAX_VALUE marks a missing day count. The default is then stored right
                // away, and that write also stamps a new timestamp.
                int days = settings.getInt(ARGS_DAYS, Integer.MAX_VALUE);
                if (days == Integer.MAX_VALUE) {
                    this.mDays = defaultDays;
                    writeCleanUpSettings(context);
                } else {
                    this.mDays = days;
                }
            }
            // Falls back to 0 when no stamp is stored, for example after a disabled write removed
            // it.
            mExistingTimestamp = settings.getLong(ARGS_TIMESTAMP_TODAY, 0);
            forceCleanup = settings.getBoolean(ARGS_FORCE_CLEANUP, false);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void saveEditionDownload(Context context, String editionId) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(FILE_PREFS_EDITION_TIMESTAMP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Keyed by edition id in a separate preferences file. A repeated id overwrites the
            // earlier time.
            editor.putLong(editionId, System.currentTimeMillis());
            editor.apply();
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void setForceCleanup(boolean forceCleanup) {
        try {
            // The value must be persisted, not only set in memory, because cleanUp reloads this
            // flag from preferences before it runs.
            this.forceCleanup = forceCleanup;
            SharedPreferences settings = ReaderManagerInstance.getInstance().getApplicationContext().getSharedPreferences(FILE_AUTO_CLEANER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(ARGS_FORCE_CLEANUP, forceCleanup);
            editor.apply();
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void setPurgeTimeInDays(boolean isEnabled, int days, boolean runCleanUp, Listeners.SimpleResult<Boolean> listener) {
        try {
            this.mDays = days;
            this.isEnabled = isEnabled;
            writeCleanUpSettings(ReaderManagerInstance.getInstance().getApplicationContext());
            if (runCleanUp) {
                cleanUp(listener);
            } else if (listener != null) {
                listener.result(true);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            if (listener != null) {
                listener.result(false);
            }
        }
    }

    @Override
    public void writeCleanUpSettings(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(FILE_AUTO_CLEANER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(ARGS_ENABLED, isEnabled);
            editor.putInt(ARGS_DAYS, mDays);
            // Every enabled write resets the stamp to now. The after-days subclass measures its
            // countdown from this stamp.
            if (isEnabled) {
                Calendar today = Calendar.getInstance();
                mExistingTimestamp = today.getTimeInMillis();
                editor.putLong(ARGS_TIMESTAMP_TODAY, mExistingTimestamp);
            } else {
                // NULL it so we know its not checked against a number
                editor.remove(ARGS_TIMESTAMP_TODAY);
            }
            editor.apply();
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Package-private hooks called by PSAutoCleanerTask on the UI thread. The start toast shows
     * how many editions are queued.
     */
    void showCleanUpFinished() {
        PSUtils.displayToast(mApplication, String.format("auto cleanup finished"));
    }

    void showCleanUpStarted() {
        PSUtils.displayToast(mApplication, String.format("auto cleanup started: %s", mDeletedEditions.size()));
    }
}
