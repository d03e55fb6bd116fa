package com.evrerel.flagship.features.nightmode;

import android.content.Context;
import android.content.res.Configuration;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Holds whether night mode is on; subscribers get the current value and every change.
 */
public class NightModeManager {

    private final BehaviorSubject<Boolean> nightMode;

    public NightModeManager(boolean nightModeOn) {
        // Keeps the latest value and gives it to each new subscriber first.
        nightMode = BehaviorSubject.create(nightModeOn);
    }

    /** Starts from the system's dark setting. */
    public NightModeManager(Context context) {
        this(context, 0);
    }

    /** Starts from the system's dark setting; mode is the caller's theme set (only 0 is used). */
    public NightModeManager(Context context, int mode) {
        // Only the night bits of uiMode count; undefined or "no" both mean off.
        this((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES);
    }

    public Observable<Boolean> getNightModeObservable() {
        // Repeated equal values reach a subscriber only once.
        return nightMode.asObservable().distinctUntilChanged();
    }

    public boolean isNightMode() {
        Boolean value = nightMode.getValue();
        // No value yet counts as off.
        return value != null && value;
    }

    public void setNightMode(boolean nightModeOn) {
        nightMode.onNext(nightModeOn);
    }

    /** The theme in use now. */
    public Theme getCurrentTheme() {
        return new Theme(isNightMode());
    }

    public static class Theme {
        private final boolean darkTheme;

        public Theme(boolean darkTheme) {
            this.darkTheme = darkTheme;
        }

        public boolean isDarkTheme() {
            return darkTheme;
        }
    }
}
