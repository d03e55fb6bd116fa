/*
 * Base type for section page fragments, each of which reports its section id, path and tracking
 * data, and reacts when its section becomes selected.
 */
package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.sections.model.Tracking;

public abstract class BaseSectionFragment extends PageFragment {
    public abstract String getSectionId();

    public abstract String getSectionPath();

    public abstract Tracking getTracking();

    public abstract void onSectionSelected();
}
