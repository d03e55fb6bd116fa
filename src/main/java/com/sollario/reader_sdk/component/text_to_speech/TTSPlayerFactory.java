package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;

/**
 * Factory used to create TTSPlayer instances.
 * <p>
 * Integrations can register a custom factory via {@link #setCustomFactory(ITTSPlayerFactory)}
 * to provide a customized TTS backend. If creation via the custom factory throws or returns null,
 * a default {@link TTSPlayer} is constructed instead.
 */
public class TTSPlayerFactory {


    /**
     * A factory may return null or throw. In either case createTTSPlayer falls back to the default
     * TTSPlayer.
     */
    public interface ITTSPlayerFactory {
        /**
         * Create a TTSPlayer instance for the given context.
         * Implementations should avoid doing heavy work on the UI thread.
         */
        TTSPlayer createTTSPlayer(Context context);
    }

    /**
     * Policy hooks that allow integrations to tune TTS lifecycle behavior.
     * Defaults stop playback on destroy and pause and release audio focus.
     */
    public interface IntegrationPolicy {
        /** Whether to release audio focus when the reader is destroyed/stopped. */
        boolean releaseAudioFocusOnDestroy();
        /** Whether to stop playback when the reader is destroyed/stopped. */
        boolean stopOnReaderDestroy();
        /** Whether to stop playback when the reader is paused. */
        boolean stopOnReaderPause();
        /**
         * Lightweight hook invoked when the reader is paused to allow custom behavior.
         * @param player created TTS player instance
         * @param callback TTS callback
         */
        void onReaderPauseHook(TTSPlayer player, ITTSCallback callback);
    }

    /**
     * Default policy: stop TTS on reader destroy/stop and release audio focus.
     * Stop on reader pause and no reader pause hook.
     */
    public enum DefaultIntegrationPolicy implements IntegrationPolicy {
        INSTANCE;
        @Override public boolean releaseAudioFocusOnDestroy() { return true; }
        @Override public boolean stopOnReaderDestroy() { return true; }
        @Override public boolean stopOnReaderPause() { return true; }
        @Override public void onReaderPauseHook(TTSPlayer player, ITTSCallback callback) { }
    }

    /**
     * These are static, so a registered factory and policy apply to every TTSPlayerFactory
     * instance and to the whole process.
     */
    private static TTSPlayerFactory instance;
    private static ITTSPlayerFactory customFactory;
    private static IntegrationPolicy integrationPolicy;

    public static synchronized TTSPlayerFactory getInstance() {
        if (instance == null) {
            instance = new TTSPlayerFactory();
        }
        return instance;
    }

    /**
     * Registers a custom factory hook for creating TTSPlayer instances.
     * Implementations should avoid heavy work on the UI thread.
     * @param factory custom factory or null to clear
     */
    public static void setCustomFactory(ITTSPlayerFactory factory) {
        customFactory = factory;
    }

    /** @return true if a custom factory has been registered */
    public static boolean hasCustomFactory() {
        return customFactory != null;
    }

    /**
     * Sets the behavior policy used when managing the TTS lifecycle.
     * @param policy policy object, or null to restore the default
     */
    public static void setIntegrationPolicy(IntegrationPolicy policy) {
        integrationPolicy = policy;
    }

    /** @return the active integration policy (defaults to {@link DefaultIntegrationPolicy}) */
    public static IntegrationPolicy getIntegrationPolicy() {
        // A null policy restores the default, which stops playback on destroy and on pause and
        // releases audio focus.
        return integrationPolicy != null ? integrationPolicy : DefaultIntegrationPolicy.INSTANCE;
    }

    public TTSPlayer createTTSPlayer(Context context) {
        if (customFactory != null) {
            try {
                // A Throwable from the custom factory is swallowed without reporting, so failures
                // there show up only as the default player being used.
                TTSPlayer created = customFactory.createTTSPlayer(context);
                if (created != null) return created;
            } catch (Throwable ignored) {
                // Fall back to the default player
            }
        }
        return new TTSPlayer(context);
    }
}
