package com.evrerel.flagship.features.nightmode;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Holds whether night mode is on; subscribers get the current value and every change.
 */
public class NightModeManager {

    private final BehaviorSubject<Boolean> nightMode;

    public NightModeManager(boolean nightModeOn) {
        nightMode = BehaviorSubject.create(nightModeOn);
    }

    public Observable<Boolean> getNightModeObservable() {
        return nightMode.asObservable().distinctUntilChanged();
    }

    public boolean isNightMode() {
        Boolean value = nightMode.getValue();
        return value != null && value;
    }

    public void setNightMode(boolean nightModeOn) {
        nightMode.onNext(nightModeOn);
    }
}
