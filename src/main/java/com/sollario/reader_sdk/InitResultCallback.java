/*
 * Turns a Listeners.SimpleResult callback into a call to ReaderManager.verifyApiKey, passing along
 * the key, listener, managers and application captured when it was built.
 */
package com.sollario.reader_sdk;

import android.app.Application;

import com.sollario.reader_sdk.component.listener.Listeners;

public final class InitResultCallback implements Listeners.SimpleResult {
    public final ReaderManager readerManager;
    public final String apiKey;
    public final ReaderManager.InitListener initListener;
    public final ReaderManager sourceManager;
    public final Application application;

    public InitResultCallback(Application application, ReaderManager.InitListener initListener, ReaderManager readerManager, ReaderManager sourceManager, String apiKey
    ) {
        this.readerManager = readerManager;
        this.apiKey = apiKey;
        this.initListener = initListener;
        this.sourceManager = sourceManager;
        this.application = application;
    }

    @Override
    public final void result(Object obj) {

        // The result is cast to Boolean before it is passed on, so a result that is not a Boolean
        // throws ClassCastException here.
        readerManager.verifyApiKey(apiKey, initListener, sourceManager, application, (Boolean) obj);
    }
}
