/*
 * Marker interface with only an empty companion object, implemented by MultimediaTracker.
 */
package com.galrerel.compass.tracker.multimedia

@Suppress("unused")
interface MultimediaTracking {
    companion object
}
