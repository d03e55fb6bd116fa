/*
 * Builds the app's shared services in onCreate and keeps them in public fields and the static
 * instance for other code to read. The config manager and default sync settings come first, then
 * BaseApplication.onCreate. After that come the paywall, a Volley request queue with an in-memory
 * bitmap cache, the content manager and controller built on that queue, the syncer, the config
 * load, the user and favorites migrations, and push when the config enables it. The getters hand
 * the built objects to the base classes, and isAvailable answers with the ad-free flag.
 */
package com.dorbeza;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.dorbeza.content.LatArticleFactory;
import com.dorbeza.content.LatContentManager;
import com.dorbeza.content.LatMenuFactory;
import com.dorbeza.content.LatPageFactory;
import com.dorbeza.content.LatSyncer;
import com.dorbeza.migration.FavoritesMigrator;
import com.dorbeza.migration.UserMigrator;
import com.dorbeza.paywall.network.LATAPIManager;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.flagship.features.sections.SectionApplication;
import com.main.paywall.PaywallHelper;
import com.main.paywall.util.NavigaHelper;
import com.selrator.BaseApplication;
import com.selrator.cache.DbCacheManager;
import com.selrator.config.DefaultConfigManager;
import com.selrator.content.ContentManager;
import com.selrator.content.SettingsBasedContentManagerEnvironment;
import com.selrator.network.DefaultImageResizerConfig;
import com.selrator.network.ImageResizerProxy;
import com.selrator.sync.OfflineModeSyncSettings;
import com.selrator.sync.SyncSettings;
import com.selrator.sync.Syncer;
import com.selrator.sync.SyncerProvider;
import com.selrator.sync.syncadapter.SyncAdapterManager;
import com.velsarix.android.LatAppConfig;
import com.velsarix.android.PushSDKBuilder;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.io.File;

/**
 * The older program's application. The config manager exists before BaseApplication.onCreate
 * runs, since that reads the app config; everything else is built after it.
 */
public class LatApp extends BaseApplication implements SyncerProvider, SectionApplication {

    /**
     * Set first in onCreate, so code that reads it during the rest of start-up sees this app.
     */
    public static LatApp instance;

    public DefaultConfigManager configManager;
    /** Same manager as configManager, under the names other callers read. */
    public DefaultConfigManager provider;
    public DefaultConfigManager config;
    public VolleyManager volleyManager;
    /** Same holder as volleyManager. */
    public VolleyManager imageLoaders;
    public Analytics analytics;
    public LatAppController mainAppController;
    public LatContentManager contentManager;
    public SyncAdapterManager syncAdapterManager;
    public LatSyncer syncer;
    /** The push SDK's app config; null while the app config turns push off. */
    public LatAppConfig pushConfig;

    /** The request queue and the image loader built on it. */
    public static class VolleyManager {
        public final RequestQueue requestQueue;
        public final AnimatedImageLoader animatedImageLoader;

        public VolleyManager(RequestQueue requestQueue, AnimatedImageLoader animatedImageLoader) {
            this.requestQueue = requestQueue;
            this.animatedImageLoader = animatedImageLoader;
        }
    }

    /** Holds the app's tracker. */
    public static class Analytics {
        public final Object tracker;

        public Analytics(Object tracker) {
            this.tracker = tracker;
        }
    }

    @Override
    public void onCreate() {
        instance = this;
        configManager = new DefaultConfigManager(this);
        // provider and config point at this one manager, so all three names see the same state.
        provider = configManager;
        config = configManager;
        // Installs offline-mode sync settings as the default before super.onCreate runs.
        SyncSettings.defaultInstance = new OfflineModeSyncSettings();
        super.onCreate();
        // Comes after super.onCreate and takes the paywall part of the app config plus an API
        // manager built from the whole config.
        PaywallHelper.getInstance().init(this, configManager.getAppConfig().getPaywall(),
                new LATAPIManager(this, configManager.getAppConfig()));

        // Built as Volley.newRequestQueue does, without loading its Apache-client fallback.
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new ImageResizerProxy(new HurlStack(), new DefaultImageResizerConfig(this))));
        // The queue starts before any factory or loader below can add requests to it.
        requestQueue.start();
        // Holds at most 50 bitmaps by count, since LruCache sizes each entry as 1 by default; the
        // least recently used entry is evicted first.
        final LruCache<String, Bitmap> bitmaps = new LruCache<>(50);
        AnimatedImageLoader imageLoader = new AnimatedImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return bitmaps.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmaps.put(url, bitmap);
            }
        });
        volleyManager = new VolleyManager(requestQueue, imageLoader);
        // imageLoaders is set to the same holder, so both names share one queue and one loader.
        imageLoaders = volleyManager;

        // Pages and articles are fetched through the same queue and image loader, and cached
        // content goes to a database cache given the content folder under the cache directory.
        contentManager = new LatContentManager(this,
                new DbCacheManager(this, new File(getCacheDir(), "content")),
                new LatPageFactory(this, requestQueue),
                new LatArticleFactory(this, requestQueue),
                new LatMenuFactory(this),
                new SettingsBasedContentManagerEnvironment(this),
                imageLoader,
                SyncSettings.getDefault());
        mainAppController = new LatAppController(this, requestQueue, imageLoader, contentManager);
        // Needs mainAppController, so it comes after it.
        analytics = new Analytics(mainAppController.getTracker());
        syncer = new LatSyncer(contentManager);
        syncAdapterManager = new SyncAdapterManager(this, getString(R.string.sync_adapter_account));
        // Starts the config manager's load through the request queue, after all the objects above
        // are built.
        configManager.load(requestQueue);

        UserMigrator.migrate(this);
        FavoritesMigrator.migrate(this);

        // Push: the SDK starts with the app key the app config gives; push_server_url is where
        // its requests go.
        com.config.AppConfig appConfig = configManager.getAppConfig();
        // Push starts only when the config turns it on and gives a key; otherwise pushConfig stays
        // null.
        if (appConfig.isVelsarix() && appConfig.getVelsarixKey() != null) {
            pushConfig = new LatAppConfig(this, appConfig.getVelsarixKey());
            // The SDK schedules its permission check with WorkManager, which on a device the
            // startup provider has set up by now.
            if (!WorkManager.isInitialized()) {
                // Initializes WorkManager with a default configuration only when it is not yet
                // initialized, since initializing it twice throws.
                WorkManager.initialize(this, new Configuration.Builder().build());
            }
            PushSDKBuilder pushBuilder = new PushSDKBuilder(pushConfig.app, pushConfig.token);
            pushBuilder.setBaseUrl(getString(R.string.push_server_url));
            pushBuilder.build();
        }
    }

    @Override
    public BaseAppStateListener createAppStateListener() {
        // Uses SyncSettings.getDefault, as the content manager does.
        return new BaseAppStateListener(SyncSettings.getDefault());
    }

    @Override
    public LatAppController getMainAppController() {
        return mainAppController;
    }

    @Override
    public DefaultConfigManager getConfigManager() {
        return configManager;
    }

    @Override
    public ContentManager getContentManager() {
        return contentManager;
    }

    /** Notification taps open the main screen (ReadArticleReceiver). */
    @Override
    public Class<?> getMainActivityClass() {
        return com.dorbeza.activities.MainActivity.class;
    }

    @Override
    public Syncer getSyncer() {
        return syncer;
    }

    /** Ad-free readers get no ads; the paywall's entitlement decides. */
    public boolean isAdFree() {
        return NavigaHelper.getInstance().isAdFree();
    }

    @Override
    public boolean isAvailable() {
        // Availability is the ad-free flag, so it is true for an ad-free reader.
        return isAdFree();
    }
}
