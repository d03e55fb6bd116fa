package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Told when a piece of reader UI (menu, toolbar, page) has loaded its data or failed to.
 */
public interface LoadingCallback {
    /**
     * result says whether loading succeeded; failures with a cause arrive through failed instead.
     */
    void loaded(boolean result);

    void failed(ContentException exception);

    /**
     * A separate signal that all initial data has loaded, with no result or error.
     */
    interface InitialDataLoadedListener {
        void allDataLoaded();
    }
}
