/*
 * Numbers track kinds from 0 to 2; TrackSerializer matches these codes when decoding.
 */
package com.quadator.connatixplayersdk.external

enum class TrackType (val typeCode: Int) {
    MANUAL_SUBTITLE(0),
    AUTO_GENERATED_SUBTITLE(1),
    CLOSED_CAPTIONS(2);

    companion object
}
