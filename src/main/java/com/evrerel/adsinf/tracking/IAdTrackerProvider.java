package com.evrerel.adsinf.tracking;

/**
 * An application that tracks ad events hands its tracker to the ad views.
 */
public interface IAdTrackerProvider {
    /**
     * The application's ad tracker; its callers only pass it on.
     */
    IAdTracker getAdTracker();
}
