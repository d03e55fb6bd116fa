/*
 * Interface a context implements to supply its SectionsTracker to SectionTrackerFactory.
 */
package com.evrerel.flagship.features.sections.tracking;

public interface SectionsTrackerProvider {

    SectionsTracker getTracker();

}
