/*
 * Callback interface that receives a track event with its position as a string.
 */
package com.evrerel.flagship.features.sections.tracking;

public interface SectionsScrollOnTrackEventListener {

    void onTrackEvent(final String position);
}
