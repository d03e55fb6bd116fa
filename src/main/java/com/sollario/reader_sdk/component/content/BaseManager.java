package com.sollario.reader_sdk.component.content;

import android.app.Application;

import com.sollario.reader_sdk.IReaderManager;

/**
 * Base of the reader's managers: keeps the reader manager that created it and its application.
 */
public abstract class BaseManager {
    protected IReaderManager mReaderManager;
    protected Application mApplication;

    public BaseManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
        // A null reader manager leaves mApplication null, so subclasses that read it will throw.
        mApplication = readerManager != null ? readerManager.getApplicationContext() : null;
    }
}
