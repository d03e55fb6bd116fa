package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;

/**
 * Factory for creating TTS view providers.
 */
public class TTSViewFactory {

    /**
     * Lazily created on first call with no locking, so two threads racing here can each build an
     * instance; callers should reach it from one thread.
     */
    private static TTSViewFactory instance;
    /**
     * Static rather than per instance, so a factory set once applies to every provider created
     * afterwards, whichever instance is used.
     */
    private static ITTSViewProviderFactory customFactory;

    public static TTSViewFactory getInstance() {
        if (instance == null) {
            instance = new TTSViewFactory();
        }
        return instance;
    }

    /**
     * Set a custom factory to override default TTS view creation.
     *
     * @param factory The custom factory to use
     */
    public static void setCustomFactory(ITTSViewProviderFactory factory) {
        // Passing null clears any earlier custom factory and restores the default provider.
        android.util.Log.d("TTS_Factory", "setCustomFactory called with: " + (factory != null ? factory.getClass().getSimpleName() : "null"));
        customFactory = factory;
    }

    /**
     * Create a TTS view provider.
     * Uses custom factory if one has been set, otherwise creates the default provider.
     *
     * @param context The Android context
     * @param callback The TTS callback
     * @return The TTS view provider
     */
    public ITTSViewProvider createTTSViewProvider(Context context, ITTSCallback callback) {
        android.util.Log.d("TTS_Factory", "createTTSViewProvider called, customFactory: " + (customFactory != null ? customFactory.getClass().getSimpleName() : "null"));

        // Use custom factory if available
        if (customFactory != null) {
            // The custom factory may return null to decline; that falls through to the default
            // provider rather than returning null.
            ITTSViewProvider customProvider = customFactory.createTTSViewProvider(context, callback);
            if (customProvider != null) {
                android.util.Log.d("TTS_Factory", "Using custom provider: " + customProvider.getClass().getSimpleName());
                return customProvider;
            }
        }

        // Fall back to the default provider
        android.util.Log.d("TTS_Factory", "Using default PSTextToSpeechViewProvider");
        // This method never returns null: the default provider is built whenever no custom
        // provider is produced.
        return new PSTextToSpeechViewProvider(context, callback);
    }

    /**
     * Interface for custom TTS view provider factories.
     */
    public interface ITTSViewProviderFactory {
        /**
         * Create a TTS view provider.
         *
         * @param context The Android context
         * @param callback The TTS callback
         * @return The TTS view provider, or null to use default
         */
        ITTSViewProvider createTTSViewProvider(Context context, ITTSCallback callback);
    }
}
