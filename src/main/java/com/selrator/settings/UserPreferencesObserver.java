package com.selrator.settings;

import rx.Observable;

/**
 * Implemented by an application that reports whether an offline download is running, so the
 * settings screen can show the download state as it changes.
 */
public interface UserPreferencesObserver {

    /** Emits true when a download starts and false when it ends. */
    Observable<Boolean> observePreference();
}
