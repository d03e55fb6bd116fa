/*
 * SectionsTracker whose track does nothing, returned by SectionTrackerFactory when no tracker is
 * provided.
 */
package com.evrerel.flagship.features.sections.tracking;

import com.evrerel.flagship.features.sections.model.Tracking;

public class TrackerStub implements SectionsTracker{

    @Override
    public final void track(Tracking tracking) {
        // dummy implementation
    }
}
