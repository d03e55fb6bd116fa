/*
 * Implements MultimediaTracking and shares, across all instances, a lazily fetched ping emitter
 * and timer tasks keyed by string.
 */
package com.galrerel.compass.tracker.multimedia

import com.galrerel.compass.di.CompassComponent
import java.util.TimerTask

class MultimediaTracker: MultimediaTracking {

    companion object {
        private val pingEmitter = lazy { CompassComponent.multimediaPingEmitter }
        private val mediaTrackingTimers = HashMap<String, TimerTask?>()
    }

}
