/*
 * Resolves a SectionsTracker from a context: the context's own tracker if it implements
 * SectionsTrackerProvider and returns non-null, otherwise a no-op TrackerStub, so the result is
 * never null.
 */
package com.evrerel.flagship.features.sections.tracking;

import android.content.Context;

public class SectionTrackerFactory {

    public static SectionsTracker resolveTracker(Context context) {
        SectionsTracker sectionsTracker = (context instanceof SectionsTrackerProvider) ?
            ((SectionsTrackerProvider) context).getTracker() : null;
        if (sectionsTracker == null) sectionsTracker = new TrackerStub();
        return sectionsTracker;
    }
}
