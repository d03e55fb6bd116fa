/*
 * Interface that takes a Tracking object and tracks it.
 */
package com.evrerel.flagship.features.sections.tracking;

import com.evrerel.flagship.features.sections.model.Tracking;

public interface SectionsTracker {

    void track(Tracking tracking);

}
