package com.sollario.reader_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Cache;
import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.activity.BaseActivity;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.access.IAccessManager;
import com.sollario.reader_sdk.component.access.PSAccessManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.action.PSActionManager;
import com.sollario.reader_sdk.component.advert.IAdvertManager;
import com.sollario.reader_sdk.component.automation.IAutoCleaner;
import com.sollario.reader_sdk.component.automation.PSAutoCleanerAfterDays;
import com.sollario.reader_sdk.component.bookmarks.IBookmarkManager;
import com.sollario.reader_sdk.component.bookmarks.PSBookmarkManager;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.config.PSConfigManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IComparisonManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.ICourierManager;
import com.sollario.reader_sdk.component.content.IPathManager;
import com.sollario.reader_sdk.component.content.ITTSManager;
import com.sollario.reader_sdk.component.content.PSComparisonManager;
import com.sollario.reader_sdk.component.content.PSContentManager;
import com.sollario.reader_sdk.component.content.PSCourierManager;
import com.sollario.reader_sdk.component.content.PSPathManager;
import com.sollario.reader_sdk.component.content.PSTTSManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.PSDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.cache.PSCacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.embedding.IEmbeddingManager;
import com.sollario.reader_sdk.component.embedding.PSEmbeddingManager;
import com.sollario.reader_sdk.component.encryption.IEncryptionManager;
import com.sollario.reader_sdk.component.encryption.PSEncryptionManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.images.PSImageManager;
import com.sollario.reader_sdk.component.listener.Listeners.SimpleResult;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.localization.ILocalizationManager;
import com.sollario.reader_sdk.component.menu.IInteractionManager;
import com.sollario.reader_sdk.component.menu.PSInteractionManager;
import com.sollario.reader_sdk.component.misc.IClassManager;
import com.sollario.reader_sdk.component.misc.PSClassManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.parser.PSParserManager;
import com.sollario.reader_sdk.component.preferences.IPreferenceManager;
import com.sollario.reader_sdk.component.preferences.PSPreferenceManager;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.IReaderLoader;
import com.sollario.reader_sdk.component.reader.PSReaderLoader;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.IMediaLoader;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.PSMediaLoader;
import com.sollario.reader_sdk.component.reader.popups.IPopupManager;
import com.sollario.reader_sdk.component.reader.popups.PSPopupManager;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.security.PSSecurityManager;
import com.sollario.reader_sdk.component.sharing.ISharingManager;
import com.sollario.reader_sdk.component.sharing.PSSharingManager;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.component.styling.PSStylingManager;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayerFactory;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;
import com.sollario.reader_sdk.component.tracking.PSTrackingManager;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.Listeners.CompleteFailedListener;
import com.soldebex.pdf.PDFNet;
import com.soldebex.pdf.utils.ActionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Subclasses can swap components by overriding the getNew factory methods, because initManagers
 * obtains every manager it creates through them; getNewAdvertManager returns null here.
 */
@SuppressWarnings("WeakerAccess")
public class ReaderManager implements IReaderManager {

    /**
     * Static and set from the application in the constructor, so the kill-reader broadcast action
     * built from it is the same for every instance.
     */
    public static String PACKAGE_NAME;
    private static final String TAG = "PS_ReaderManager";

    protected String mAPIKey;
    protected boolean mDownloadOnWifiOnly;

    public static boolean displayToasts = true;

    /**
     * mActivity follows the most recently resumed activity and is cleared when that activity stops
     * or is destroyed; mParent is the first ReaderContainerActivity created while none is counted,
     * and it is cleared when the count drops back to zero on that activity.
     */
    protected Activity mActivity, mParent;
    public static long sReaderActivityHash = -1;

    /**
     * Filled only by mapPubGuidToPubName; looking up an unknown guid gives null.
     */
    protected HashMap<String, String> mPublicationNameMap = new HashMap<String, String>();
    protected boolean mUseSingleReaderInstance = true;

    protected Application mApplication;
    protected IReader<?> mReader;
    protected boolean mAutoKillActivities;
    /**
     * Counts live ReaderContainerActivity instances, raised in onActivityCreated and lowered in
     * onActivityDestroyed of the callbacks registered by completeInitialization; other activity
     * types leave it unchanged.
     */
    protected int mActivityCount = 0;

    /**
     * mIsInitialized becomes true only through initComplete with isReady true; mInitInProgress is
     * true from the moment init starts work on a background thread until initComplete or
     * cancelInitialization resets it.
     */
    protected boolean mIsInitialized = false;
    protected boolean mInitInProgress = false;

    /**
     * Set when the cache marker file is missing on a later init, and cleared by finishCacheCheck
     * once both database cleanups have reported.
     */
    protected boolean mCacheCheckFailed;
    /**
     * Created lazily by getTtsPlayer and reused for every later call.
     */
    protected TTSPlayer mTTSPlayer;

    /**
     * When true, destroying the last reader container leaves the ActionUtils intercept callback in
     * place instead of clearing it.
     */
    private boolean isWhiteListedActivity = false;

    /**
     * Static, so every ReaderManager instance and static helpers such as reportError and
     * saveReaderConfig share the same managers; initManagers assigns them and cancelInitialization
     * clears most of them.
     */
    protected static IAccessManager sAccessManager;
    protected static IActionManager sActionManager;
    protected static IAdvertManager sAdvertManager;
    protected static IAutoCleaner sAutoCleaner;
    protected static IBookmarkManager sBookmarkManager;
    protected static ICacheManager sCacheManager;
    protected static IClassManager sClassManager;
    protected static IComparisonManager sComparisonManager;
    protected static IConfigManager sConfigManager;
    protected static IContentManager sContentManager;
    protected static ICourierManager sCourierManager;
    protected static IDownloadsManager sDownloadsManager;
    protected static IEditionManager sEditionManager;
    protected static IEmbeddingManager sEmbeddingManager;
    protected static IEncryptionManager sEncryptionManager;
    protected static IEndpointManager sEndpointManager;
    protected static IImageManager sImageManager;
    protected static IInteractionManager sInteractionManager;
    protected static ILocalizationManager sLocalizationManager;
    protected static IMediaLoader sMediaLoader;
    protected static IPathManager sPathManager;
    protected static IParserManager sParserManager;
    protected static IPopupManager sPopupManager;
    protected static IPreferenceManager sPreferenceManager;
    protected static IReaderLoader sReaderLoader;
    protected static ISecurityManager sSecurityManager;
    protected static ISharingManager sSharingManager;
    protected static IStylingManager sStylingManager;
    protected static ITTSManager sTTSManager;
    protected static ITrackingManager sTrackingManager;

    //Widgets and stuff
    public boolean allowScreenshots() {
        // Reads sConfigManager directly, so initManagers must have run; before that, or after
        // cancelInitialization, the field is null and the call throws NullPointerException.
        return sConfigManager.allowScreenshots();
    }

    /**
     * Weak references let tracked fragments be garbage-collected; the list is created in init, so
     * before then addFragToReference does nothing.
     */
    protected List<WeakReference<Fragment>> fragList;

    /**
     * Holds the listener of the last load started through the main edition overload of loadReader;
     * the page id, page list and JSON paths leave it unchanged.
     */
    public ReaderLoadListener sReaderLoadListener;

    /**
     * Only records the application and reads the package name and debug flag; no action manager
     * exists yet, so a failure here reaches reportError and is at most printed.
     */
    public ReaderManager(Application application) {
        this.mApplication = application;

        try {
            PACKAGE_NAME = application.getPackageName();
            Consts.isDebug = application.getResources().getBoolean(R.bool.psutils_isdebug);
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    /**
     * Prints the stack trace when debugging and, once an action manager exists, broadcasts a
     * THROWN_ERROR action carrying the exception; before initManagers creates that manager only
     * the debug print happens. A throwable raised while reporting is printed and swallowed, so it
     * never propagates back into the catch block that called this.
     */
    public static void reportError(ContentException e) {
        try {
            if (Consts.isDebug) {
                e.printStackTrace();
            }
            if (sActionManager != null) {
                //Broadcast params to error stream
                Action action = new Action(Action.ActionName.THROWN_ERROR, TAG);
                action.addParam(Action.ActionParam.EXCEPTION, e);
                sActionManager.notify(action);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Starts the asynchronous startup; an already initialized instance answers true at once.
     * Called on the main thread, it resubmits itself to PSThreadManager and returns, so manager
     * creation and file work run on a worker thread. An empty or null key only reports an error,
     * and startupListener gets no verdict on that path.
     */
    @Override
    public void init(final String apiKey, final StartupListener startupListener) {
        try {
            if (!mIsInitialized) {
                Consts.isDebug = mApplication.getResources().getBoolean(R.bool.psutils_isdebug);
                if (!TextUtils.isEmpty(apiKey)) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        // On the worker thread the looper check fails, so the re-entered call
                        // takes the else branch below.
                        PSThreadManager.getInstance().submit(() -> init(apiKey, startupListener));
                    } else {
                        mInitInProgress = true;
                        Log.d(TAG, "readerManager is null, init-ing...");
                        //Build our callback for when all managers are up.
                        InitListener initListener = new InitListener() {
                            @Override
                            public void failed(Context context, int errorMsg, String initCode) {
                                cancelInitialization(mApplication, errorMsg, startupListener, initCode);
                            }

                            @Override
                            public void apiKeyVerified(ReaderManager readerManager) {
                                completeInitialization(mApplication, apiKey, readerManager, this);
                            }

                            @Override
                            public void initComplete(ReaderManager readerManager, boolean isReady) {
                                try {
                                    // isReady decides the initialized state; the calls made in
                                    // this class pass true.
                                    mIsInitialized = isReady;
                                    mInitInProgress = false;
                                    if (PSUtils.isDebug()) {
                                        Log.d(TAG, "SDK Initialized!");
                                        Log.d("SoldeBex version", String.valueOf(PDFNet.getVersion()));
                                    }

                                    // Runs whatever isReady holds; failures inside postInitSetup
                                    // are caught there as #3, while a throw from the lines above
                                    // ends here as #2, and both cancel the whole startup.
                                    postInitSetup();

                                } catch (Throwable t) {
                                    failed(mApplication, R.string.error_initproblem, "#2");
                                }
                            }

                            @Override
                            public void managersReady(ReaderManager readerManager) {
                                continueInitialization(mApplication, apiKey, readerManager, this);
                            }

                            @Override
                            public void postInitSetup() {
                                try {
                                    sConfigManager.postInitSetup();
                                    sStylingManager.postInitSetup();
                                    // setTranslations(null) is called only when getInstance
                                    // returns null, so an existing translations instance is left
                                    // untouched.
                                    if (PSLanguageTranslations.getInstance() == null) {
                                        PSLanguageTranslations.setTranslations(null);
                                    }
                                    //Allow for extra init before exiting.
                                    extraInit(mApplication, startupListener);
                                } catch (Throwable t) {
                                    failed(mApplication, R.string.error_initproblem, "#3");
                                }
                            }
                        };

                        //Create app context focused shared preferences handler
                        ReaderPreferences.setContext(mApplication);
                        // A fresh list on each init run, so fragment references gathered before a
                        // cancelled startup are dropped.
                        fragList = new ArrayList<>();

                        mAPIKey = apiKey;
                        // initManagers creates the managers; every later step is driven by the
                        // initListener callbacks rather than by this method.
                        initManagers(this, initListener);
                    }
                } else {
                    ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    error.setInternalException(new Exception(mApplication.getString(R.string.error_apiinvalid)));
                    reportError(error);
                }
            } else {
                // Already initialized, so no setup is repeated and the listener hears true
                // immediately.
                if (startupListener != null) {
                    startupListener.startupVerdict(true);
                }
            }
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
            // Any unexpected throw both reports the error and cancels with #14, which clears the
            // managers and answers false.
            cancelInitialization(mApplication, R.string.error_initproblem, startupListener, "#14");
        }

    }

    /**
     * Uses the cancellation path with no listener, so no toast is shown and no verdict sent;
     * managers are dropped and both init flags reset, so a later init rebuilds everything.
     */
    public void destroy() {
        cancelInitialization(mApplication, R.string.error_initproblem, null, "#13");
    }

    /**
     * Runs after managersReady and, like init, moves itself off the main thread. It stores the key
     * in internal preferences and compares the cache marker with the firstInit flag: the first run
     * writes the marker, and on later runs a missing marker marks the cache as cleared, so the
     * content and cache databases are cleaned before the result callback is called.
     */
    public void continueInitialization(final Application application, final String apiKey, final ReaderManager readerManager, final InitListener initListener) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PSThreadManager.getInstance().submit(() -> continueInitialization(application, apiKey, readerManager, initListener));
            } else {
                //Save our API key into the internal preferences.
                ReaderPreferences.addInternalPref("app_apikey", apiKey);
                File cacheCheckFile = readerManager.getCacheCheckFile();
                //On the very first init write the cache check file, afterwards a missing file means the cache was cleared
                if (ReaderPreferences.getInternalPrefs().getBoolean("firstInit", true)) {
                    readerManager.writeCacheCheckFile(cacheCheckFile);
                    ReaderPreferences.addInternalPref("firstInit", false);
                } else if (!cacheCheckFile.exists()) {
                    Log.d(TAG, "PSCacheManager: cache cleared");
                    readerManager.mCacheCheckFailed = true;
                }
                // InitResultCallback receives the outcome of the cache step: true directly when
                // the marker was found, otherwise the value reported by the database cleanup.
                SimpleResult<Boolean> initDone = new InitResultCallback(application, initListener, this, readerManager, apiKey);

                if (readerManager.mCacheCheckFailed) {
                    readerManager.onCacheCheckFailed(initDone);
                } else {
                    initDone.result(true);
                }
            }
        } catch (Throwable t) {
            // Failure code #10 cancels startup before the error is reported.
            initListener.failed(application, R.string.error_initproblem, "#10");
            reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Takes the outcome of a preceding step as success: false fails with #9 and an empty key fails
     * with #8 as missing. Otherwise it downloads the init endpoint with the key using the
     * prefer_network cache strategy; only an error named CONTENT_UNAVAILABLE counts as a rejected
     * key, while a successful download and every other failure both go on to apiKeyVerified.
     */
    protected void verifyApiKey(final String apiKey, final InitListener initListener, final ReaderManager readerManager, final Application application, Boolean success) {
        if (success) {
            if (!TextUtils.isEmpty(apiKey)) {
                com.sollario.downloads.interfaces.Listeners.DownloadListener verifyListener = new com.sollario.downloads.interfaces.Listeners.DownloadListener() {
                    @Override
                    public void onAddedToDownloadQueue() {
                    }

                    @Override
                    public void onSuccess(String url, boolean cached, Cache.Entry entry) {
                        try {
                            initListener.apiKeyVerified(readerManager);
                        } catch (Throwable t) {
                            initListener.failed(application, R.string.error_initproblem, "#5");
                            reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG));
                        }
                    }

                    @Override
                    public void onFailure(String url, BaseError error) {
                        try {
                            //Unavailable content means the API key was rejected, other failures still continue
                            if (Objects.equals(error.name(), "CONTENT_UNAVAILABLE")) {
                                initListener.failed(application, R.string.error_apiinvalid, "#6");
                                return;
                            }
                            initListener.apiKeyVerified(readerManager);
                        } catch (Throwable t) {
                            initListener.failed(application, R.string.error_initproblem, "#7");
                            reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG));
                        }
                    }
                };
                // The URL comes from the endpoint manager and the request goes through the
                // downloads manager, so both must exist from initManagers.
                String initUrl = sEndpointManager.getInitEndpoint().toString();
                ContentOptions contentOptions = new ContentOptions();
                contentOptions.apiKey = apiKey;
                contentOptions.cacheStrategy = "prefer_network";
                sDownloadsManager.download(application, initUrl, contentOptions, verifyListener);
            } else {
                initListener.failed(application, R.string.error_apimissing, "#8");
            }
        } else {
            initListener.failed(application, R.string.error_initproblem, "#9");
        }
    }

    /**
     * Submits cleanupDatabases to PSThreadManager with the label onCacheCheckFailed, so the caller
     * returns at once and onComplete is called later from that work.
     */
    public void onCacheCheckFailed(SimpleResult<Boolean> onComplete) {
        PSThreadManager.getInstance().submit(() -> cleanupDatabases(onComplete), "onCacheCheckFailed");
    }

    /**
     * Starts both database cleanups with one shared callback; a new doneCount list per call means
     * finishCacheCheck counts only the two reports of this run. If starting them throws,
     * onComplete gets false at once.
     */
    public void cleanupDatabases(SimpleResult<Boolean> onComplete) {
        try {
            ArrayList<Boolean> doneCount = new ArrayList<>();
            //Both cleanups report into the same callback, which finishes once both are done
            SimpleResult<Boolean> cleanupDone = complete -> finishCacheCheck(doneCount, onComplete, complete);
            sContentManager.dbCleanup(cleanupDone);
            sCacheManager.dbCleanup(cleanupDone);
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
            if (onComplete != null) {
                onComplete.result(false);
            }
        }
    }

    /**
     * Shows a toast only when both a context and a listener are given; the text is the code, a
     * space and the string resource, for example #6 followed by the text of error_apiinvalid. It
     * then drops the manager references, resets the flags and, with a listener, answers false.
     */
    public void cancelInitialization(Context context, int errorMsg, StartupListener startupListener, String loginIdentifier) {
        try {
            if (context != null && startupListener != null) {
                PSUtils.displayToast(context, (!TextUtils.isEmpty(loginIdentifier) ? loginIdentifier + " " : "") + context.getResources().getString(errorMsg));
            }
            sReaderLoader = null;
            sEncryptionManager = null;
            sSharingManager = null;
            sParserManager = null;
            sPathManager = null;
            sCacheManager = null;
            sDownloadsManager = null;
            sEndpointManager = null;
            sContentManager = null;
            sConfigManager = null;
            sActionManager = null;
            sImageManager = null;
            sStylingManager = null;
            sClassManager = null;
            sEditionManager = null;
            sPopupManager = null;
            sBookmarkManager = null;
            sMediaLoader = null;
            sCourierManager = null;
            sAccessManager = null;
            sAdvertManager = null;
            sLocalizationManager = null;
            sTTSManager = null;
            sAutoCleaner = null;
            sSecurityManager = null;
            sEmbeddingManager = null;
            // Both flags are reset, so a later init sets everything up again.
            mIsInitialized = false;
            mInitInProgress = false;
            if (startupListener != null) {
                startupListener.startupVerdict(false);
            }
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    /**
     * Registers lifecycle callbacks on the application, a registration this class never undoes,
     * then runs the auto cleaner and signals initComplete with true only from its cleanUp
     * callback; without an auto cleaner it signals at once. A throw here reports the error and
     * fails with #12.
     */
    public void completeInitialization(Application application, String apiKey, final ReaderManager readerManager, final InitListener listener) {
        try {
            //hook up activity lifecycle callbacks
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(@NotNull Activity activity, Bundle bundle) {
                    try {
                        if (readerManager != null) {

                            // Only reader containers are counted; the first one created while none
                            // is counted becomes the parent, and later containers keep that first
                            // one as parent.
                            if (activity instanceof ReaderContainerActivity) {
                                if (readerManager.mActivityCount == 0 && readerManager.getParent() == null) {
                                    readerManager.setParent(activity);
                                }
                                readerManager.mActivityCount++;
                            }

                            // The layout direction is read from the config when each BaseActivity
                            // is created, so a later right-to-left change reaches only activities
                            // created afterwards.
                            if (activity instanceof BaseActivity) {
                                activity.getWindow().getDecorView().setLayoutDirection(
                                        PSUtils.getLayoutDirectionFromConfigSetting(sConfigManager.isRightToLeft())
                                );
                            }


                        }
                    } catch (Throwable t) {
                        ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        error.setInternalException(t);
                        reportError(error);
                    }
                }

                public void onActivityStarted(@NotNull Activity activity) {
                }

                // Set on every resume and cleared on stop only if the stopping activity is still
                // the tracked one, so when a new activity resumes before the previous one stops,
                // the new one stays tracked.
                public void onActivityResumed(@NotNull Activity activity) {
                    mActivity = activity;
                }

                public void onActivityPaused(@NotNull Activity activity) {
                }

                public void onActivityStopped(@NotNull Activity activity) {
                    if (mActivity == activity) {
                        mActivity = null;
                    }
                }

                public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {
                }

                // Example: containers A then B are created, A becomes parent and the count is 2;
                // destroying B leaves 1 and nothing else, while destroying A then gives 0, clears
                // the parent and, unless setWhiteListedActivity(true) was called, clears the
                // ActionUtils intercept callback.
                public void onActivityDestroyed(@NotNull Activity activity) {
                    try {
                        if (readerManager != null) {
                            if (activity instanceof ReaderContainerActivity) {
                                readerManager.mActivityCount--;
                            }
                            if (readerManager.mActivityCount == 0 && readerManager.getParent() == activity) {
                                readerManager.setParent(null);
                                if (!isWhiteListedActivity) {
                                    ActionUtils.getInstance().setActionInterceptCallback(null);
                                }
                            }
                        }
                        if (mActivity == activity) {
                            mActivity = null;
                        }
                    } catch (Throwable t) {
                        ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        error.setInternalException(t);
                        reportError(error);
                    }
                }
            });

            // Startup completion waits on the auto cleaner: initComplete runs only when cleanUp
            // calls its callback, whatever value it passes.
            if (sAutoCleaner != null) {
                sAutoCleaner.cleanUp(cleaned -> { if (listener != null) listener.initComplete(readerManager, true); });
            } else if (listener != null) {
                listener.initComplete(readerManager, true);
            }
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);

            //Notify of failure to init.
            try {
                if (listener != null) {
                    listener.failed(application, R.string.error_initproblem, "#12");
                }
            } catch (Throwable t2) {
                error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(t2);
                reportError(error);
            }
        }
    }

    /**
     * Last startup step and the one to override for app-specific setup; an override must send
     * startupVerdict itself, since this default is what delivers the true verdict.
     */
    public void extraInit(Application application, StartupListener startupListener) {
        //Override to perform custom extra init steps.
        if (startupListener != null) {
            startupListener.startupVerdict(true);
        }
    }

    public void setWhiteListedActivity(boolean whiteListedActivity) {
        isWhiteListedActivity = whiteListedActivity;
    }

    public boolean getUsePageDisplayName() {
        return sConfigManager.getUsePageDisplayName();
    }

    public boolean getUseSectionPageNumbering() {
        return sConfigManager.getUseSectionPageNumbering();
    }

    /**
     * Action string for the in-process kill broadcast sent by killReader; receivers must register
     * for exactly this string, for example a.b.killreader for package a.b.
     */
    public String getBroadcastKillActivityAction() {
        return PACKAGE_NAME + ".killreader";
    }

    @Override
    public void mapPubGuidToPubName(String pubGuid, String pubName) {
        mPublicationNameMap.put(pubGuid, pubName);
    }

    @Override
    public String getPublicationNameFromGuid(String pubGuid) {
        // containsKey guards the lookup, so an unknown guid and a guid mapped to null both yield
        // null.
        if (mPublicationNameMap.containsKey(pubGuid)) {
            return mPublicationNameMap.get(pubGuid);
        } else {
            return null;
        }
    }

    //SDK Manager Interface Methods
    @Override
    public Application getApplicationContext() {
        return mApplication;
    }

    /**
     * The manager getters return the static fields as they stand: null before initManagers, after
     * cancelInitialization, or when a factory returned null.
     */
    @Override
    public IAccessManager getAccessManager() {
        return sAccessManager;
    }

    @Override
    public IAdvertManager getAdvertManager() {
        // getNewAdvertManager returns null here, so without a subclass override this stays null
        // even after a complete startup.
        return sAdvertManager;
    }

    @Override
    public IComparisonManager getComparisonManager() {
        // Built in initManagers from sContentManager rather than from the reader manager.
        return sComparisonManager;
    }

    @Override
    public IConfigManager getConfigManager() {
        return sConfigManager;
    }

    @Override
    public IContentManager getContentManager() {
        return sContentManager;
    }

    @Override
    public IActionManager getActionManager() {
        return sActionManager;
    }

    @Override
    public IEncryptionManager getEncryptionManager() {
        return sEncryptionManager;
    }

    @Override
    public IStylingManager getStylingManager() {
        return sStylingManager;
    }

    @Override
    public IDownloadsManager getDownloadsManager() {
        return sDownloadsManager;
    }

    @Override
    public IEndpointManager getEndpointManager() {
        return sEndpointManager;
    }

    @Override
    public IPathManager getPathManager() {
        return sPathManager;
    }

    @Override
    public ISharingManager getSharingManager() {
        return sSharingManager;
    }

    @Override
    public IParserManager getParserManager() {
        return sParserManager;
    }

    @Override
    public IReaderLoader getReaderLoader() {
        // Can also be replaced at runtime through setReaderLoader.
        return sReaderLoader;
    }

    @Override
    public IInteractionManager getInteractionManager() {
        return sInteractionManager;
    }

    @Override
    public IImageManager getImageManager() {
        return sImageManager;
    }

    @Override
    public IEmbeddingManager getEmbeddingManager() {
        return sEmbeddingManager;
    }

    @Override
    public ILocalizationManager getLocalizationManager() {
        return sLocalizationManager;
    }

    @Override
    public ICacheManager getCacheManager() {
        return sCacheManager;
    }

    @Override
    public IReader<?> getReader() {
        // Instance field set only through setReader; unlike the managers it is not shared between
        // instances.
        return mReader;
    }

    @Override
    public ISecurityManager getSecurityManager() {
        return sSecurityManager;
    }

    @Override
    public ITrackingManager getTrackingManager() {
        return sTrackingManager;
    }

    public void setReader(IReader<?> reader) {
        mReader = reader;
    }

    public void setReaderLoader(PSReaderLoader readerLoader) {
        sReaderLoader = readerLoader;
    }

    public void setUseSingleReaderInstance(boolean useSingleReaderInstance) {
        this.mUseSingleReaderInstance = useSingleReaderInstance;
    }

    @Override
    public boolean getUseSingleReaderInstance() {
        return mUseSingleReaderInstance;
    }

    /**
     * MODE_NIGHT_NO gives false and MODE_NIGHT_YES gives true; any other default, such as
     * follow-system, gives true only when the application's current configuration is in night
     * mode. Example: follow-system on a device in dark theme yields true, on a light device false.
     */
    @Override
    public boolean isDarkMode() {
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        if (nightMode != AppCompatDelegate.MODE_NIGHT_NO) {
            return nightMode == AppCompatDelegate.MODE_NIGHT_YES ||
                    (mApplication.getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
        return false;
    }


    @Override
    public IBookmarkManager getBookmarkManager() {
        return sBookmarkManager;
    }

    //Library Global Controls.
    public void setAllowScreenshots(boolean allowScreenshots) {
        // These global setters and getters delegate to sConfigManager, so they share the
        // precondition that initManagers has run.
        sConfigManager.setAllowScreenshots(allowScreenshots);
    }

    public void setRightToLeftMode(boolean b) {
        sConfigManager.setIsRightToLeft(b);
    }

    public void setJumpToPage(boolean b) {
        sConfigManager.setJumpToPage(b);
    }


    public boolean isRightToLeftMode() {
        return sConfigManager.isRightToLeft();
    }

    public boolean isJumpToPage() {
        return sConfigManager.isJumpToPageEnabled();
    }

    public void setThemeMode(Consts.ThemeMode themeMode) {
        setThemeMode(themeMode, null);
    }

    /**
     * Hands the work to PSThreadManager for the UI thread; the callback, if any, runs after the
     * default night mode has been changed.
     */
    public void setThemeMode(Consts.ThemeMode themeMode, SimpleResult<Void> callback) {
        PSThreadManager.getInstance().submitOnUiThread(() -> applyThemeModeNow(themeMode, callback));
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process for the
     * same action string get it; a failure is reported, not thrown.
     */
    public void killReader(AppCompatActivity activity) {
        try {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(getBroadcastKillActivityAction());

            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    /**
     * The edition overloads all end here. A null contentOptions returns without calling the
     * listener, and a null edition reports INVALID_EDITION to the listener. The listener is stored
     * in sReaderLoadListener before the edition check, so it is kept even when that check fails.
     */
    public void loadReader(Context context, AppCompatActivity appCompatActivity, FragmentManager fragmentManager, ReaderEdition edition, ContentOptions contentOptions, ReaderLoadListener readerLoadListener) {
        if (contentOptions != null) {
            try {
                sReaderLoadListener = readerLoadListener;
                if (edition != null) {
                    sReaderLoader.loadEdition(context, appCompatActivity, fragmentManager, edition, contentOptions, readerLoadListener);
                } else {
                    if (readerLoadListener != null) {
                        readerLoadListener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                    }
                }
            } catch (Throwable t) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(t);
                reportError(error);
            }
        }
    }

    public void loadReader(Context context, AppCompatActivity appCompatActivity, ReaderEdition edition, ReaderLoadListener readerLoadListener) {
        try {
            // Supplies default options and continues through the overload that adds a null
            // FragmentManager.
            loadReader(context, appCompatActivity, edition, new ContentOptions(), readerLoadListener);
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    public void loadReader(Context context, AppCompatActivity appCompatActivity, ReaderEdition edition, ContentOptions contentOptions, ReaderLoadListener readerLoadListener) {
        try {
            // Fills in a null FragmentManager before reaching the main edition overload.
            loadReader(context, appCompatActivity, null, edition, contentOptions, readerLoadListener);
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    public void loadReader(Context context, ReaderEdition edition, ReaderLoadListener readerLoadListener) {
        try {
            // The null matches the AppCompatActivity parameter, since only that four-argument
            // overload takes a ReaderEdition third.
            loadReader(context, null, edition, readerLoadListener);
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    public void loadReader(Context context, ReaderEdition edition, ContentOptions contentOptions, ReaderLoadListener readerLoadListener) {
        try {
            // With a null activity this resolves to the five-argument edition overload.
            loadReader(context, null, edition, contentOptions, readerLoadListener);
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    public void loadReader(Context context, String pageId, ReaderLoadListener readerLoadListener) {
        try {
            // Loads by page id with default options.
            loadReader(context, pageId, new ContentOptions(), readerLoadListener);
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    /**
     * The page id path does not set sReaderLoadListener and, like the other paths, does nothing
     * when contentOptions is null.
     */
    public void loadReader(Context context, String pageId, ContentOptions contentOptions, ReaderLoadListener readerLoadListener) {
        if (contentOptions != null) {
            try {
                sReaderLoader.loadEdition(context, pageId, contentOptions, readerLoadListener);
            } catch (Throwable t) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(t);
                reportError(error);
            }

        }

    }

    /**
     * Loads several page ids through loadPageIds; a null contentOptions does nothing and the
     * listener is never called.
     */
    public void loadReader(Context context, List<String> pageList, ContentOptions contentOptions, ReaderLoadListener readerLoadListener) {
        if (contentOptions != null) {
            try {
                sReaderLoader.loadPageIds(context, pageList, contentOptions, readerLoadListener);
            } catch (Throwable t) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(t);
                reportError(error);
            }

        }
    }

    /**
     * Loads from JSON with default options.
     */
    public void loadReader(Context context, JSONObject json, ReaderLoadListener readerLoadListener) {
        try {
            loadReader(context, json, new ContentOptions(), readerLoadListener);
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    /**
     * Passes the JSON to loadJson; a null contentOptions does nothing and the listener is never
     * called.
     */
    public void loadReader(Context context, JSONObject json, ContentOptions contentOptions, ReaderLoadListener readerLoadListener) {
        if (contentOptions != null) {
            try {
                sReaderLoader.loadJson(context, json, contentOptions, readerLoadListener);
            } catch (Throwable t) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(t);
                reportError(error);
            }

        }
    }

    /**
     * Adds a weak reference only when no existing entry points to the same instance; entries whose
     * fragment was collected stay and compare as null. Example: adding fragment F twice leaves one
     * entry, and adding null while a collected entry exists adds nothing.
     */
    public void addFragToReference(Fragment fragment) {
        try {
            if (fragList != null) {
                boolean containsFrag = true;
                for (WeakReference<Fragment> s : fragList) {
                    if (s.get() == fragment) {
                        containsFrag = false;
                    }
                }
                if (containsFrag) {
                    fragList.add(new WeakReference<Fragment>(fragment));
                }
            }
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    /**
     * Starts the launch activity with makeRestartActivityTask, which clears the task, then
     * finishes the given activity; with a null activity, no launch intent or no component it only
     * logs the failure. The process is not ended, so static fields such as the managers keep their
     * values.
     */
    public static void restartApp(Activity activity) {
        try {
            if (activity != null) {

                final Context ctx = activity.getApplicationContext();
                final PackageManager pm = ctx.getPackageManager();

                final Intent intent = pm.getLaunchIntentForPackage(ctx.getPackageName());
                if (intent != null) {
                    final ComponentName cn = intent.getComponent();
                    if (cn != null) {
                        final Intent mainIntent = Intent.makeRestartActivityTask(cn);
                        ctx.startActivity(mainIntent);

                        String logData = "restartApp: starting activity " + cn.flattenToString();
                        if (PSUtils.isDebug()) {
                            PSUtils.displayToast(activity, logData);
                        }
                        Log.d(TAG, logData);
                        activity.finishAfterTransition();
                        return;
                    }
                }
            }

            Log.d(TAG, "restartApp: failed to restart app");
        } catch (Exception e) {
            reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    // Managers **************************************************************************

    public void initManagers(final ReaderManager readerManager, final InitListener initListener) {
        // Creates the managers in a fixed order through the overridable factories; order matters
        // where one factory reads another, since getNewReaderLoader uses getSecurityManager and
        // the comparison manager is built from sContentManager. The edition manager comes last,
        // inside the security manager's init callback, and receives managerComplete, whose
        // complete() continues through managersReady and whose failed() cancels with code 15.
        try {
            CompleteFailedListener managerComplete = new CompleteFailedListener() {
                @Override
                public void complete() {
                    if (initListener != null) {
                        initListener.managersReady(readerManager);
                    }
                }

                @Override
                public void failed() {
                    if (initListener != null) {
                        initListener.failed(mApplication, R.string.error_initproblem, "15");
                    }
                }
            };

            sPathManager = getNewPathManager(readerManager);
            sCacheManager = getNewCacheManager(readerManager);
            sEndpointManager = getNewEndpointManager(readerManager);
            sDownloadsManager = getNewDownloadsManager(readerManager);
            sParserManager = getNewParserManager(readerManager);
            sConfigManager = getNewConfigManager(readerManager);
            sAutoCleaner = getNewAutoCleaner(readerManager);
            sSecurityManager = getNewSecurityManager(readerManager);
            sReaderLoader = getNewReaderLoader(readerManager);
            sEncryptionManager = getNewEncryptionManager(readerManager);
            sSharingManager = getNewSharingManager(readerManager);
            sActionManager = getNewActionManager(readerManager);
            sStylingManager = getNewStylingManager(readerManager);
            // Fonts are initialized right after the styling manager is created, before the
            // remaining managers.
            sStylingManager.initFonts();
            sClassManager = getNewClassManager(readerManager);
            sPopupManager = getNewPopupManager(readerManager);
            sCourierManager = getNewCourierManager(readerManager);
            sAccessManager = getNewAccessManager(readerManager);
            sTTSManager = getNewTTSManager(readerManager);
            sMediaLoader = getNewMediaLoader(readerManager);
            sContentManager = getNewContentManager(readerManager);
            sComparisonManager = getNewComparisonManager(sContentManager);
            sBookmarkManager = getNewBookmarkManager(readerManager);
            sImageManager = getNewImageManager(readerManager);
            sAdvertManager = getNewAdvertManager(readerManager);
            sInteractionManager = getNewInteractionManager(readerManager);
            sTrackingManager = getNewTrackingManager(readerManager);
            sEmbeddingManager = getNewEmbeddingManager(readerManager);
            sPreferenceManager = getNewPreferenceManager(readerManager);


            //The edition manager is created once the security manager has initialised
            if (sSecurityManager != null) {
                // If the security manager factory returns null, the edition manager is never
                // created and managerComplete is never handed on, so startup does not advance past
                // this point.
                sSecurityManager.init(success -> createEditionManager(readerManager, managerComplete, success));
            }

        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
            if (initListener != null) {
                // Some managers may already be assigned when this runs; the failed callback
                // cancels startup and clears them.
                initListener.failed(mApplication, R.string.error_initproblem, "15");
            }
        }
    }

    /**
     * Last manager step: the edition manager is given managerComplete, the listener that leads
     * either to managersReady or to failure.
     */
    public void createEditionManager(ReaderManager readerManager, CompleteFailedListener managerComplete, boolean success) {
        sEditionManager = getNewEditionManager(readerManager, managerComplete);
    }

    /**
     * Waits for two reports: each cleanup callback adds one entry to doneCount, and only the
     * second writes a new marker, passes its value on and clears mCacheCheckFailed. Example:
     * content cleanup reports true first, size 1, nothing happens; cache cleanup then reports
     * false, size 2, the marker is rewritten and onComplete gets false, so only the second
     * report's value reaches onComplete.
     */
    public void finishCacheCheck(List doneCount, SimpleResult<Boolean> onComplete, Boolean complete) {
        try {
            doneCount.add(true);
            if (doneCount.size() == 2) {
                final File psCacheCheckFile = getCacheCheckFile();
                writeCacheCheckFile(psCacheCheckFile);
                onComplete.result(complete);
                mCacheCheckFailed = false;
            }
        } catch (Throwable t) {
            // A throw while finishing gives onComplete false.
            onComplete.result(false);
            reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG));
        }
    }


    /**
     * Serializes dataToSave with Java object serialization into the renewal folder under the
     * persistent cache directory, named fileName; an empty name or null data saves nothing and an
     * existing file is overwritten. The object graph must be Serializable, otherwise the write
     * throws and the error is only reported. getSavedConfig reads the same location, so its
     * className argument must equal the fileName used here.
     */
    public static void saveReaderConfig(Object dataToSave, String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName) && dataToSave != null) {
                // Needs sPathManager from initManagers; before that the null reference throws and
                // the error is reported.
                final String fileLoc = sPathManager.getPersistentCacheDir() + "/renewal";
                if (!TextUtils.isEmpty(fileLoc)) {
                    File dir = new File(fileLoc);

                    //Make sure the directory exists.
                    dir.mkdirs();

                    String savePath = dir.getPath();
                    File file = new File(savePath, fileName);

                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    //Write class object to file
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    objectOutputStream.writeObject(dataToSave);
                    objectOutputStream.close();
                    fileOutputStream.close();

                    if (PSUtils.isDebug()) {
                        Log.i(TAG, "File saved! " + fileName);
                    }
                }
            }
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }

    /**
     * Returns the object deserialized from renewal/className, or null when the file is absent or
     * reading fails; callers must cast the result. On InvalidClassException the file is removed
     * and null returned, so later calls skip reading it until it is saved again.
     */
    @Override
    public Object getSavedConfig(String className) {
        Object innerObject = null;
        try {
            final String fileLoc = sPathManager.getPersistentCacheDir() + "/renewal";
            if (!TextUtils.isEmpty(fileLoc)) {
                File dir = new File(fileLoc);

                //Make sure the directory exists.
                dir.mkdirs();

                String savePath = dir.getPath();
                File file = new File(savePath, className);

                if (file.exists()) {
                    try {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                        innerObject = objectInputStream.readObject();
                        objectInputStream.close();
                        fileInputStream.close();

                        if (PSUtils.isDebug()) {
                            Log.d(TAG, "File loaded! " + className);
                        }
                    } catch (InvalidClassException ice) {
                        //class structures changed - delete file
                        file.delete();
                        ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        error.setInternalException(ice);
                        reportError(error);
                    }
                }
            }
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
        return innerObject;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public boolean isInitInProgress() {
        return mInitInProgress;
    }

    /**
     * The marker sits in the app cache directory, as cacheDir/psReaderCacheCheck, so clearing the
     * cache removes it; getCanonicalPath can throw IOException, which is passed to the caller.
     */
    public File getCacheCheckFile() throws IOException {
        final String psCacheCheck = mApplication.getCacheDir().getCanonicalPath();
        return new File(psCacheCheck + "/psReaderCacheCheck");
    }

    /**
     * Writes a fixed text in the default charset, creating or overwriting the marker;
     * continueInitialization checks only whether the file exists, and a write failure is reported,
     * not thrown.
     */
    public void writeCacheCheckFile(File file) {
        try {
            FileUtils.writeStringToFile(file, "psReaderCache", Charset.defaultCharset());
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
    }


    @Override
    public void setParent(Activity parentActivity) {
        // The lifecycle callbacks registered in completeInitialization also set and clear this
        // value.
        mParent = parentActivity;
    }

    @Override
    public Activity getParent() {
        return mParent;
    }

    /**
     * Replaced by the lifecycle callbacks at the next resume.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void setDownloadOnWifiOnly(boolean downloadOnWifiOnly) {
        // Stored and returned only; this class does not act on it.
        mDownloadOnWifiOnly = downloadOnWifiOnly;
    }

    @Override
    public boolean isDownloadOnWifiOnly() {
        return mDownloadOnWifiOnly;
    }

    // Overridable Methods (for custom system components) ********************************

    @Override
    public IAutoCleaner getAutoCleaner() {
        return sAutoCleaner;
    }

    @Override
    public IAutoCleaner getNewAutoCleaner(IReaderManager readerManager) {
        // The factories below are called by initManagers, and overriding one swaps that component;
        // each receives this reader manager.
        return new PSAutoCleanerAfterDays(readerManager);
    }

    @Override
    public IPathManager getNewPathManager(IReaderManager readerManager) {
        return new PSPathManager(readerManager);
    }

    @Override
    public ICacheManager getNewCacheManager(IReaderManager readerManager) {
        return new PSCacheManager(readerManager);
    }

    @Override
    public IAdvertManager getNewAdvertManager(IReaderManager readerManager) {
        // Returning null leaves sAdvertManager null.
        return null;
    }

    @Override
    public IPreferenceManager getNewPreferenceManager(IReaderManager readerManager) {
        return new PSPreferenceManager(readerManager);
    }

    @Override
    public ITrackingManager getNewTrackingManager(IReaderManager readerManager) {
        return new PSTrackingManager(readerManager);
    }

    @Override
    public IImageManager getNewImageManager(IReaderManager readerManager) {
        return new PSImageManager(readerManager);
    }

    @Override
    public ISharingManager getNewSharingManager(IReaderManager readerManager) {
        return new PSSharingManager(readerManager);
    }

    @Override
    public IStylingManager getNewStylingManager(IReaderManager readerManager) {
        return new PSStylingManager(readerManager);
    }

    @Override
    public IClassManager getNewClassManager(IReaderManager readerManager) {
        return new PSClassManager(readerManager);
    }

    @Override
    public IInteractionManager getNewInteractionManager(IReaderManager readerManager) {
        return new PSInteractionManager(readerManager);
    }

    @Override
    public IPopupManager getNewPopupManager(IReaderManager readerManager) {
        return new PSPopupManager(readerManager);
    }

    @Override
    public IBookmarkManager getNewBookmarkManager(IReaderManager readerManager) {
        return new PSBookmarkManager(readerManager);
    }

    @Override
    public IMediaLoader getNewMediaLoader(IReaderManager readerManager) {
        return new PSMediaLoader(readerManager);
    }

    @Override
    public IEmbeddingManager getNewEmbeddingManager(IReaderManager readerManager) {
        return new PSEmbeddingManager(readerManager);
    }

    @Override
    public ICourierManager getNewCourierManager(IReaderManager readerManager) {
        return new PSCourierManager(readerManager);
    }

    @Override
    public IAccessManager getNewAccessManager(IReaderManager readerManager) {
        return new PSAccessManager(readerManager);
    }

    @Override
    public IConfigManager getNewConfigManager(IReaderManager readerManager) {
        return new PSConfigManager(readerManager);
    }

    @Override
    public IActionManager getNewActionManager(IReaderManager readerManager) {
        return new PSActionManager(readerManager);
    }

    @Override
    public IEncryptionManager getNewEncryptionManager(IReaderManager readerManager) {
        return new PSEncryptionManager(readerManager);
    }

    @Override
    public IDownloadsManager getNewDownloadsManager(IReaderManager readerManager) {
        return new PSDownloadsManager(readerManager);
    }

    @Override
    public IEndpointManager getNewEndpointManager(IReaderManager readerManager) {
        return new PSEndpointManager(readerManager);
    }

    @Override
    public IParserManager getNewParserManager(IReaderManager readerManager) {
        return new PSParserManager(readerManager);
    }

    @Override
    public ISecurityManager getNewSecurityManager(IReaderManager readerManager) {
        return new PSSecurityManager(readerManager);
    }

    @Override
    public IReaderLoader getNewReaderLoader(IReaderManager readerManager) {
        // Reads sSecurityManager through getSecurityManager, so it relies on the security manager
        // being created before it in initManagers.
        return new PSReaderLoader(readerManager, getSecurityManager());
    }

    @Override
    public IComparisonManager getNewComparisonManager(IContentManager readerManager) {
        // Receives the content manager rather than the reader manager, so it must run after
        // sContentManager is assigned.
        return new PSComparisonManager(readerManager);
    }

    @Override
    public IContentManager getNewContentManager(IReaderManager readerManager) {
        return new PSContentManager(readerManager);
    }

    @Override
    public ITTSManager getNewTTSManager(IReaderManager readerManager) {
        return new PSTTSManager(readerManager);
    }

    @Override
    public IEditionManager getNewEditionManager(IReaderManager readerManager, CompleteFailedListener managerComplete) {
        // The listener passed here connects edition manager setup back to startup through
        // managersReady.
        return new PSEditionManager(readerManager, managerComplete);
    }

    @Override
    public ILocalizationManager getNewLocalizationManager(IReaderManager readerManager) {
        // Returns null here.
        return null;
    }

    @Override
    public IPreferenceManager getPreferenceManager() {
        return sPreferenceManager;
    }

    @Override
    public IClassManager getClassManager() {
        return sClassManager;
    }

    @Override
    public IPopupManager getPopupManager() {
        return sPopupManager;
    }

    @Override
    public ICourierManager getCourierManager() {
        return sCourierManager;
    }

    @Override
    public ITTSManager getTTSManager() {
        return sTTSManager;
    }

    @Override
    public IMediaLoader getMediaLoader() {
        return sMediaLoader;
    }

    @Override
    public IEditionManager getEditionManager() {
        return sEditionManager;
    }

    /**
     * Creates the player once from the application context and reuses it; each call replaces its
     * callback, so only the latest caller's callback is attached. If creation throws, the error is
     * reported and null is returned.
     */
    @Override
    public TTSPlayer getTtsPlayer(TTSPlayer.TTSPlayerCallback callback) {
        try {
            if (mTTSPlayer == null) {
                mTTSPlayer = TTSPlayerFactory.getInstance().createTTSPlayer(getApplicationContext());
            }
            mTTSPlayer.setTtsPlayerCallback(callback);
        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(t);
            reportError(error);
        }
        return mTTSPlayer;
    }

    /**
     * Calls initComplete with isReady true and reports any throw from the listener instead of
     * passing it on.
     */
    public static void notifyInitDone(InitListener initListener, ReaderManager readerManager, Boolean success) {
        if (initListener != null) {
            try {
                initListener.initComplete(readerManager, true);
            } catch (Throwable t) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(t);
                reportError(error);
            }
        }
    }


    // Entry points for DeferredCallRunnable.
    public static void applyThemeMode(Consts.ThemeMode themeMode, SimpleResult<Void> callback) {
        // Applies the theme on the calling thread, unlike setThemeMode, which goes through the UI
        // thread.
        applyThemeModeNow(themeMode, callback);
    }

    public static void clearDatabases(ReaderManager readerManager, SimpleResult<Boolean> onComplete) {
        // Runs cleanupDatabases on the calling thread for the given instance.
        readerManager.cleanupDatabases(onComplete);
    }

    /**
     * Stores the mode in the config manager first, then maps LIGHT to MODE_NIGHT_NO, DARK to
     * MODE_NIGHT_YES and any other value, null included, to MODE_NIGHT_FOLLOW_SYSTEM.
     * setDefaultNightMode changes AppCompat's process-wide default, which isDarkMode reads back.
     */
    public static void applyThemeModeNow(Consts.ThemeMode themeMode, SimpleResult<Void> callback) {
        sConfigManager.setThemeMode(themeMode);
        int desMode = ( themeMode == Consts.ThemeMode.LIGHT) ?
                AppCompatDelegate.MODE_NIGHT_NO :
                ( (themeMode == Consts.ThemeMode.DARK)?
                        AppCompatDelegate.MODE_NIGHT_YES :
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                );
        AppCompatDelegate.setDefaultNightMode(desMode);
        if (callback != null){
            callback.result(null);
        }
    }

    /**
     * In a successful startup managersReady leads on toward apiKeyVerified, which leads to
     * initComplete and then postInitSetup; failed can end the sequence at any step with a string
     * resource and a short code such as #6.
     */
    public interface InitListener {
        void failed(Context application, int resId, String initCode);

        void apiKeyVerified(ReaderManager readerManager);

        void initComplete(ReaderManager readerManager, boolean didSucceed);

        void managersReady(ReaderManager readerManager);

        void postInitSetup();
    }

    /**
     * Receives true once extraInit finishes or immediately for an already initialized instance,
     * and false when startup is cancelled with this listener.
     */
    public interface StartupListener {
        void startupVerdict(boolean successfulStartup);
    }
}
