/*
 * Base class for SDK screens: it runs layout setup only after the shared ReaderManager is
 * confirmed to be initialised. onCreate creates a handler and a broadcast receiver, then asks
 * ReaderManagerInstance.checkReaderManagerAlive for a verdict. On success it registers the kill
 * receiver if the subclass opts in, reads the fonts, and runs doPostOnCreate. doPostOnCreate sets
 * the layout, then runs setupComponents, setupArguments and setupViews, then loadContent. onResume
 * repeats the check before calling doPostOnResume. Errors go to onContentException, which logs,
 * reports and toasts in debug builds and only prints the stack trace otherwise.
 */
package com.sollario.reader_sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

import org.jetbrains.annotations.NotNull;

/**
 * An UISDK base activity that holds core functions for reuse by extending activities
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final static String TAG = "PS_BaseActivity";
    /**
     * Read from the "arg_manual_load" extra. When true, doPostOnCreate skips loadContent and the
     * subclass must load content itself.
     */
    private boolean mManualLoad;
    /**
     * Read from the "arg_loadedFromReader" extra, and false when the extra is absent.
     */
    protected boolean mWasLoadedFromReader;
    /**
     * Set true after super.onResume and false before super.onPause, so it is true only between
     * those two calls.
     */
    protected boolean mIsResumed;
    protected boolean mIsStarted;
    protected boolean mWasKilled;
    /**
     * Stays true until the first loaded callback, so onFirstLoad fires once per activity instance.
     */
    protected boolean mFirstLoad = true;
    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the looper of the
     * thread running onCreate.
     */
    protected Handler mUiHandler;
    protected LoadingCallback mContentLoadCallback;
    protected BroadcastReceiver mBroadcastReceiver;
    /**
     * Both fonts stay null unless the startup check succeeds.
     */
    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;
    protected View mContentView;
    /**
     * Null when the layout has no progressBarContainer view, in which case showProgressBar and
     * hideProgressBar do nothing.
     */
    private View mProgressBarContainer;
    private ProgressBar mProgressBar;

    /**
     * Layout resource set in doPostOnCreate. setupViews looks up contentView, progressBar and
     * progressBarContainer in it, and any id it lacks leaves that field null.
     */
    public abstract int getLayout();

    /**
     * Hide the progress bar
     */
    private static void runHideProgressBar(final BaseActivity baseActivity) {
        // Called only through BaseActivityRunnable, which hideProgressBar posts after checking
        // that the container is non-null.
        baseActivity.mProgressBarContainer.setVisibility(View.GONE);
    }

    /**
     * Show the progress bar
     */
    private static void runShowProgressBar(final BaseActivity baseActivity) {
        baseActivity.mProgressBarContainer.setVisibility(View.VISIBLE);
    }

    private static boolean isTouchConsumed(final View view, final MotionEvent motionEvent) {
        return true;
    }

    /**
     * On a false verdict it calls onReaderManagerMissing and skips the resume hook. Exceptions
     * here are only printed, not passed to onContentException.
     */
    private static void runOnResumeCallback(final BaseActivity baseActivity, final boolean success) {
        try {
            if (success) {
                baseActivity.doPostOnResume(success);
            } else {
                baseActivity.onReaderManagerMissing();
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for OnCreate method once the UISDK has been initialised
     */
    private static void runOnCreateCallback(final BaseActivity baseActivity, final boolean success) {
        try {
            if (success) {
                // The receiver is registered before doPostOnCreate, so a kill broadcast can finish
                // the activity from the moment its layout is set.
                if (baseActivity.canBroadcastKillActivity()) {
                    baseActivity.setupBroadcastActivityKillReceiver();
                }
                // getInstance is non-null here because checkReaderManagerAlive reports true only
                // while a manager is stored. The fonts are set before doPostOnCreate, so subclass
                // setupViews code can apply them.
                baseActivity.mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
                baseActivity.mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();
                baseActivity.doPostOnCreate(true);
            } else {
                baseActivity.onReaderManagerMissing();
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether this activity should finish when the kill-activity broadcast is received
     *
     * @return true to register for the kill-activity broadcast
     */
    public boolean canBroadcastKillActivity() {
        // Subclasses override this to return true; only then does the success callback register
        // mBroadcastReceiver.
        return false;
    }

    /**
     * setContentView must come first so that findViewById in setupViews finds views.
     * setupArguments must run before the mManualLoad check. The success flag is not used, and
     * failures are only printed.
     */
    public void doPostOnCreate(final boolean success) {
        try {
            setContentView(getLayout());
            setupComponents();
            setupArguments();
            setupViews();
            if (!mManualLoad) {
                loadContent();
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook run after each successful startup check in onResume.
     */
    public void doPostOnResume(final boolean success) {
        //DO NOTHING
    }

    /**
     * Hide the progress bar
     */
    public void hideProgressBar() {
        try {
            if (mProgressBarContainer != null) {
                // View.post runs the change on the UI thread from the view's queue, so the
                // visibility change is deferred rather than immediate.
                mProgressBarContainer.post(new BaseActivityRunnable(this, BaseActivityRunnable.RUNNABLE_HIDE_PROGRESS));
            }
        } catch (final Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void loadContent() {
        //DO NOTHING
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is called whatever the superclass call did, so back always ends this activity.
        finish();
    }

    public void onBroadcastMessageReceived(final Context context, final Intent intent) {
        try {
            // If no manager is stored, getInstance returns null and the comparison throws. The
            // catch sends that to onContentException instead of finishing the activity.
            if (!TextUtils.isEmpty(intent.getAction())
                    && intent.getAction().equals(ReaderManagerInstance.getInstance().getBroadcastKillActivityAction())) {
                finish();
            }
        } catch (final Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * The argument's static type selects the ContentException overload, so this wraps the
     * throwable with this class's TAG rather than recursing.
     */
    public void onContentException(final Throwable t) {
        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
    }

    public void onContentLoaded() {
        //DO NOTHING
    }

    public void onContentUpdated() {
        //DO NOTHING
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mUiHandler = new Handler();
            // The receiver is created here because the startup callback registers it, and
            // onDestroy unregisters it.
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    onBroadcastMessageReceived(context, intent);
                }
            };

            // Layout and content are set up only inside this callback. When no manager is stored
            // the verdict is false. When initialisation is already in progress,
            // checkReaderManagerAlive calls no listener, so doPostOnCreate is not run from here.
            ReaderManagerInstance.checkReaderManagerAlive(getApplication(), new ReaderManager.StartupListener() {
                                                              @Override
                                                              public void startupVerdict(final boolean success) {
                                                                  runOnCreateCallback(BaseActivity.this, success);
                                                              }
            });
        } catch (final Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Runs even for subclasses that never registered the receiver. Any failure is routed
            // to onContentException before super.onDestroy.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        } catch (final Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        super.onDestroy();
    }

    public void onFirstLoad() {
        //DO NOTHING
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull final MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The toolbar home/up item is handled as a back press, which finishes the
                // activity.
                case android.R.id.home:
                    onBackPressed();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (final Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        // Reached only when the switch above threw.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        mIsResumed = false;
        super.onPause();
    }

    public void onReaderManagerMissing() {
        Log.e(TAG, "ReaderManager instance was null");
    }

    @Override
    public void onResume() {
        // Runs on every resume, so a manager that lost its state can be re-initialised from the
        // stored key before doPostOnResume.
        ReaderManagerInstance.checkReaderManagerAlive(getApplication(), new ReaderManager.StartupListener() {
                                                          @Override
                                                          public void startupVerdict(final boolean success) {
                                                              runOnResumeCallback(BaseActivity.this, success);
                                                          }
        });
        super.onResume();
        mIsResumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStarted = true;
    }

    @Override
    public void onStop() {
        mIsStarted = false;
        super.onStop();
    }

    public void setupArguments() {
        try {
            final Intent intent = getIntent();
            if (intent != null) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    mWasLoadedFromReader = extras.getBoolean("arg_loadedFromReader");
                    // getBoolean returns false for a missing key, so without extras content loads
                    // automatically.
                    mManualLoad = extras.getBoolean("arg_manual_load");
                }
            }
        } catch (final Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void setupBroadcastActivityKillReceiver() {
        try {
            final IntentFilter intentFilter = new IntentFilter();
            // The manager's kill action is the only action in the filter.
            // onBroadcastMessageReceived compares against the same action before finishing.
            intentFilter.addAction(ReaderManagerInstance.getInstance().getBroadcastKillActivityAction());
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
        } catch (final Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void setupComponents() {
        try {
            // Creation is lazy, so a callback assigned before this point is kept rather than
            // replaced.
            if (mContentLoadCallback == null) {
                mContentLoadCallback = new LoadingCallback() {
                    @Override
                    public void failed(final ContentException contentException) {
                        BaseActivity.this.onContentException(contentException);
                    }

                    @Override
                    public void loaded(final boolean updated) {
                        // Order per call: onContentLoaded, then onContentUpdated if updated, then
                        // onFirstLoad once. For example, loaded(true) followed by loaded(false)
                        // gives loaded, updated, first-load, then loaded only.
                        onContentLoaded();
                        if (updated) {
                            onContentUpdated();
                        }

                        if (mFirstLoad) {
                            onFirstLoad();
                            mFirstLoad = false;
                        }
                    }
                };
            }
        } catch (final Throwable e) {
            onContentException(e);
        }
    }

    public void setupViews() {
        try {
            mContentView = findViewById(R.id.contentView);
            mProgressBar = findViewById(R.id.progressBar);
            mProgressBarContainer = findViewById(R.id.progressBarContainer);
            if (mProgressBarContainer != null) {
                // With this listener the overlay consumes every touch while it is visible.
                mProgressBarContainer.setOnTouchListener(new ActivityTouchListener());
            }
        } catch (final Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Show the progress bar
     */
    public void showProgressBar() {
        try {
            if (mProgressBarContainer != null) {
                mProgressBarContainer.post(new BaseActivityRunnable(this, BaseActivityRunnable.RUNNABLE_SHOW_PROGRESS));
            }
        } catch (final Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Carries a show/hide request to the UI thread. Action 0 shows the overlay and any other value
     * hides it.
     */
    private static final class BaseActivityRunnable implements Runnable {
        public static final int RUNNABLE_SHOW_PROGRESS = 0;
        public static final int RUNNABLE_HIDE_PROGRESS = 1;
        public final BaseActivity baseActivity;
        public final int action;

        BaseActivityRunnable(final BaseActivity baseActivity, final int action) {
            this.baseActivity = baseActivity;
            this.action = action;
        }

        @Override
        public final void run() {
            if (action == RUNNABLE_SHOW_PROGRESS) {
                runShowProgressBar(baseActivity);
            } else {
                runHideProgressBar(baseActivity);
            }
        }
    }

    // Consumes all touches so views beneath the progress overlay are blocked
    private static final class ActivityTouchListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(final View v, final MotionEvent event) {
            return isTouchConsumed(v, event);
        }
    }

    /**
     * In debug builds the message is chosen in this order: the internal exception's message for
     * EXCEPTION errors that carry one, else this exception's message, else the reason name. For
     * example, an EXCEPTION wrapping an error with message "x" from source S shows "Source: S" and
     * "x" on two lines. The internal exception is also re-reported under this TAG. Outside debug
     * builds nothing is shown or reported, and only the internal stack trace is printed.
     */
    public void onContentException(final ContentException contentException) {
        final Throwable internalException = contentException.getInternalException();
        try {
            if (PSUtils.isDebug()) {
                final String msg;
                if (contentException.getError() == ContentException.Reason.EXCEPTION && internalException != null) {
                    msg = internalException.getMessage();
                } else {
                    if (contentException.getMessage() != null) {
                        msg = contentException.getMessage();
                    } else {
                        msg = contentException.getError().name();
                    }
                }
                final String toastMsg = "Source: " + contentException.getSource() + System.lineSeparator() + msg;
                Log.w(TAG, toastMsg);
                if (internalException != null) {
                    final ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    exception.setInternalException(internalException);
                    ReaderManager.reportError(exception);
                }
                PSUtils.displayToast(this, toastMsg);
            } else if (internalException != null) {
                internalException.printStackTrace();
            }
        } catch (final Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
}
