package com.dorbeza.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorbeza.LatApp;
import com.selrator.cache.DbCacheManager;
import com.selrator.content.ContentManager;
import com.selrator.content.SettingsBasedContentManagerEnvironment;
import com.selrator.sync.SyncSettings;
import com.selrator.utils.ReachabilityUtil;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;

import java.util.concurrent.atomic.AtomicInteger;

import rx.subjects.BehaviorSubject;

/**
 * ContentManager overrides {@link #onTrackingStarted(String)} and {@link #onTrackingStopped(String)} methods to know when sync operation starts and stop.
 * Any start tracking tag starting with "SYNC" will be considered as Sync usecase.
 * In {@link #onTrackingStarted(String)} each start tracking count for a sync tag is incremented and in {@link #onTrackingStopped(String)} same count is decremented.
 * When count of all sync use cases comes to 0 that will be considered as Sync operation is completed,
 * and the last downloaded time is saved when the network is reachable.
 * We also publish changes indicating sync started and completed to {@link #syncStateSubject}.
 */
public class LatContentManager extends ContentManager {

    private static String TAG = "LatContentManager";
    /**
     * Starts out as false, meaning no sync is running; subscribers get the latest state.
     */
    public final BehaviorSubject<Boolean> syncStateSubject = BehaviorSubject.create(false);
    /**
     * Counts started but not yet stopped SYNC tracking tags across all sync use cases.
     */
    public final AtomicInteger pendingSyncTasks = new AtomicInteger(0);

    public final LatApp app2;
    public final SyncSettings syncSettings2;

    public LatContentManager(LatApp app,
                             DbCacheManager dbCacheManager,
                             LatPageFactory pageFactory,
                             LatArticleFactory articleFactory,
                             LatMenuFactory menuFactory,
                             SettingsBasedContentManagerEnvironment environmentManager, AnimatedImageLoader imageLoader, SyncSettings syncSettings) {
        super(app, dbCacheManager, pageFactory, articleFactory, menuFactory, environmentManager,imageLoader, syncSettings);
        this.app2 = app;
        this.syncSettings2 = syncSettings;
    }


    @Override
    public final void onTrackingStopped(String trackingTag) {
        if(TextUtils.isEmpty(trackingTag)) return;
        if(trackingTag.startsWith("SYNC")) {
            // Emits false once the count falls to 0. A stop without a matching start takes the
            // count below zero, and then false is never emitted.
            boolean pending = (pendingSyncTasks.decrementAndGet() > 0);
            syncStateSubject.onNext(pending);
            // The count is read again after the decrement, so a start running at the same moment
            // can skip or repeat the completion handling.
            if(pendingSyncTasks.get() == 0) {
                Log.d(TAG, "All tasks are completed.");
                Context context = app2;
                // The download time is recorded only when the device is connected, so a sync
                // finished offline leaves the previous time.
                if(ReachabilityUtil.isConnected(context)) {
                    long currTime = System.currentTimeMillis();
                    context.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit().putLong("LAST_DOWNLOADED_TIME", currTime).apply();
                }
            }
        }
    }

    @Override
    public final void onTrackingStarted(String trackingTag) {
        if(TextUtils.isEmpty(trackingTag)) return;
        if(trackingTag.startsWith("SYNC")) {
            // Logged only for the first task of a batch.
            if (pendingSyncTasks.get() == 0) Log.d(TAG, "Tasks are being pushed.");
            // Starting a task always emits true, including when other tasks are already running.
            boolean pending = (pendingSyncTasks.incrementAndGet() > 0);
            syncStateSubject.onNext(pending);
        }
    }
}
