/*
 * Base Application that wires up app-wide services once, in onCreate. It stores the static
 * instance and registers the lifecycle listener from createAppStateListener. It then runs any
 * plugin hooks found through ServiceLoader and creates the analytics helper. Last, it reads
 * AppConfig and, when a tenant URL is set, starts ElriFenClient asynchronously. Profile properties
 * are set only after that initialization succeeds.
 */
package com.selrator;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.elrifen.ElriFenClient;
import com.elrifen.Callback;
import com.elrifen.impl.configuration.ElriFenConfiguration;
import com.main.paywall.util.MainControllerUtils;
import com.selrator.config.IConfigManager;
import com.selrator.content.ContentManager;
import com.selrator.notifications.DefaultNotificationBuilderProvider;
import com.selrator.sync.AppStateListener;
import com.selrator.sync.SyncSettings;
import com.ixtania.android_google_analytics.AnalyticsUtils;
import com.ixtania.android_google_analytics.ElriFenUtils;
import com.evrerel.plugins.ApplicationHook;

import java.util.ServiceLoader;

public abstract class BaseApplication extends Application implements IMainApp {

    /**
     * Set in onCreate; readTargetingPreference reads preferences through it, so it needs onCreate
     * to have run first.
     */
    public static BaseApplication instance = null;
    public BaseAppStateListener stateListener;
    public DefaultNotificationBuilderProvider notificationBuilderProvider;
    public ElriFenClient elriFenClient;
    public com.config.AppConfig appConfig;

    /**
     * Called once from onCreate; the returned listener is kept in stateListener and registered for
     * activity lifecycle callbacks.
     */
    public abstract BaseAppStateListener createAppStateListener();

    public final String disableTargetingKey = "disable_targeting";

    public boolean isTargetingDisabled() {
        return readTargetingPreference();
    }

    public AnalyticsUtils analyticsUtils = null;

    @Override
    public MainAppController getMainAppController() {
        return null;
    }

    @Override
    public IConfigManager getConfigManager() {
        // Returns null here, but onCreate calls getConfigManager().getAppConfig() on the
        // application context, so a concrete app has to return a config manager.
        return null;
    }

    public ContentManager getContentManager() {
        return null;
    }

    /** The main screen's activity class (notifications open it); null here, the app names it. */
    public Class<?> getMainActivityClass() {
        return null;
    }



    /**
     * Lifecycle listener exposing the latest created activity; resume and pause are final no-ops,
     * while the first-start and all-stopped hooks can be overridden.
     */
    public static class BaseAppStateListener extends AppStateListener {

        public Activity activity;

        public BaseAppStateListener(SyncSettings syncSettings) {
            super(syncSettings);
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Overwritten on each creation, so it holds the newest created activity, not
            // necessarily the visible one.
            this.activity = activity;
        }

        @Override
        public final void onActivityResumed(Activity activity) {

        }

        @Override
        public final void onActivityPaused(Activity activity) {

        }

        @Override
        public void onFirstActivityStarted(Activity activity) {

        }

        @Override
        public void onAllActivitiesStopped() {
            activity = null;
        }
    }
    /**
     * Reads the disable_targeting flag from the private mapPreference store; false when the key
     * was never written.
     */
    public final boolean readTargetingPreference() {
        return instance.getApplicationContext()
                .getSharedPreferences("mapPreference", MODE_PRIVATE)
                .getBoolean(disableTargetingKey, false);
    }

    public final String logTag = "BaseApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that readTargetingPreference and every later step can reach this instance.
        instance = this;
        stateListener = createAppStateListener();
        registerActivityLifecycleCallbacks(stateListener);

        try {
            // The hook interface is loaded by name; if it is absent, ClassNotFoundException skips
            // discovery. Each implementation found has onApplicationEvent called once, on this
            // thread.
            for (final Object plugin : ServiceLoader.load(getClassLoader().loadClass("com.evrerel.plugins.ApplicationHook"), getClassLoader())) {
                final ApplicationHook hook = (ApplicationHook) plugin;
                hook.onApplicationEvent();
            }
        } catch (ClassNotFoundException e) {
            //OK if there are no plugins
        }

        try {
            // Same discovery for the second hook type; each implementation receives this
            // application through install.
            for (final Object plugin : ServiceLoader.load(getClassLoader().loadClass("com.ixtania.plugins.ApplicationHook"), getClassLoader())) {
                final com.ixtania.plugins.ApplicationHook hook = (com.ixtania.plugins.ApplicationHook) plugin;
                hook.install(this);
            }
        } catch (ClassNotFoundException e) {
            //OK if there are no plugins
        }
        // GA
        analyticsUtils = new AnalyticsUtils(this);

        // analyticsUtils is created above before initialize runs, because the success callback
        // uses its elriFenAnalytics.
        elriFenClient = ElriFenClient.Companion.getInstance();
        new ElriFenUtils();

        // Requires the application context to be an IMainApp whose config manager returns an
        // AppConfig.
        appConfig = (com.config.AppConfig) ((IMainApp) getApplicationContext().getApplicationContext()).getConfigManager().getAppConfig();
        String  packageName = getApplicationContext().getPackageName();

        String elriFenUrl= appConfig.getElriFenTenantUrl();

        // With no tenant URL ElriFen is never initialized and the profile setup callback never
        // runs.
        if (elriFenUrl !=null) {
            ElriFenUtils.Companion.setElriFenUrl(elriFenUrl);

            ElriFenConfiguration.Builder builder = new ElriFenConfiguration.Builder().setHostName(elriFenUrl);

            // Package names are compared case-insensitively; two specific packages get an
            // overridden app id, and all others keep the default.
            if ("com.example.paperone".equalsIgnoreCase(packageName)) {
                builder.setOverrideAppId("com.example.paperone.android");
                Log.d("ELRIFEN", "App ID overridden for PAPER ONE for ElriFen \u2192 com.example.paperone.android");

            } else if ("com.example.papertwo".equalsIgnoreCase(packageName)) {
                builder.setOverrideAppId("com.example.papertwo.android");
                Log.d("ELRIFEN", "App ID overridden for PAPER TWO for ElriFen \u2192 com.example.papertwo.android");

            } else {
                Log.d("ELRIFEN", "Using default App ID for ElriFen \u2192 " + packageName);
            }

            ElriFenConfiguration configuration = builder.build(this);

            // Initialization reports through this callback; an error is only logged, and profile
            // properties are then never set.
            elriFenClient.initialize(configuration, new Callback() {
                @Override
                public void onSuccess() {
                    Log.d("ElriFen", "ElriFen Successfully initialized");
                    setUpElriFenProfilePropertiesIfNeeded();
                }

                @Override
                public void onError(@NonNull com.elrifen.Error error) {
                    Log.d("ElriFen", "Error initializing ElriFen SDK: " + error);
                }
            });
        }
    }
    /**
     * Notifies the analytics helper first, then sets profile properties, logging any exception so
     * it does not escape the callback.
     */
    private void setUpElriFenProfilePropertiesIfNeeded() {
        analyticsUtils.elriFenAnalytics.onElriFenReady();
        try {
            MainControllerUtils.INSTANCE.setElriFenProfileProperties(this.getApplicationContext(), null);
        } catch (Exception e) {
            Log.e(logTag, "setUpElriFenProfilePropertiesIfNeededException", e);
        }
    }

}
