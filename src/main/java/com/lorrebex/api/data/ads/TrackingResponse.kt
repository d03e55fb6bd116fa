/*
 * Jackson model for an ad tracking document. The top level holds a list of avails and a nextToken;
 * each avail holds ads, and each ad holds tracking events with beacon URLs, along with media files
 * and extensions. Every class ignores unknown JSON fields, and every property is nullable with a
 * default of null, so a missing key leaves null instead of failing deserialization. Loosely shaped
 * parts such as meta, companion ads and ad verifications are kept as untyped values.
 */
package com.lorrebex.api.data.ads

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class TrackingResponse {

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Avail {

        @JsonProperty("availId")
        var availId: String? = null

        /**
         * Timing appears twice, as seconds in the Float fields and as strings in startTime and
         * duration, and nothing here keeps the two consistent.
         */
        @JsonProperty("startTimeInSeconds")
        var startTimeInSeconds: Float? = null

        @JsonProperty("durationInSeconds")
        var durationInSeconds: Float? = null

        @JsonProperty("startTime")
        var startTime: String? = null

        @JsonProperty("duration")
        var duration: String? = null

        @JsonProperty("ads")
        var ads: MutableList<Ad>? = null

        /**
         * Because the type is Any, Jackson fills it with whatever structure the JSON holds, such
         * as maps, lists or scalars.
         */
        @JsonProperty("meta")
        var meta: Any? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Ad {

        @JsonProperty("adId")
        var adId: String? = null

        @JsonProperty("creativeId")
        var creativeId: String? = null

        @JsonProperty("startTimeInSeconds")
        var startTimeInSeconds: Float? = null

        @JsonProperty("durationInSeconds")
        var durationInSeconds: Float? = null

        @JsonProperty("trackingEvents")
        var trackingEvents: MutableList<TrackingEvent>? = null

        @JsonProperty("skipOffset")
        var skipOffset: String? = null

        @JsonProperty("mediaFiles")
        var mediaFiles: MediaFiles? = null

        @JsonProperty("adParameters")
        var adParameters: String? = null

        @JsonProperty("adTitle")
        var adTitle: String? = null

        @JsonProperty("startTime")
        var startTime: String? = null

        @JsonProperty("duration")
        var duration: String? = null

        @JsonProperty("extensions")
        var extensions: MutableList<Extension>? = null

        @JsonProperty("companionAds")
        var companionAds: List<Any>? = null

        @JsonProperty("adSystem")
        var adSystem: String? = null

        @JsonProperty("adVerifications")
        var adVerifications: List<Any>? = null

        @JsonProperty("creativeSequence")
        var creativeSequence: String? = null

        @JsonProperty("vastAdId")
        var vastAdId: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Extension {

        @JsonProperty("type")
        var type: String? = null

        @JsonProperty("content")
        var content: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class MediaFiles {

        /**
         * The entries are untyped, so each one is whatever Jackson builds from its JSON element.
         */
        @JsonProperty("mediaFilesList")
        var mediaFilesList: List<Any>? = null

        @JsonProperty("mezzanine")
        var mezzanine: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class TrackingEvent {

        @JsonProperty("eventType")
        var eventType: String? = null

        @JsonProperty("startTime")
        var startTime: String? = null

        @JsonProperty("duration")
        var duration: String? = null

        @JsonProperty("startTimeInSeconds")
        var startTimeInSeconds: Float? = null

        @JsonProperty("durationInSeconds")
        var durationInSeconds: Float? = null

        /**
         * This is a mutable list, like ads and trackingEvents, so entries can be added or removed
         * after parsing.
         */
        @JsonProperty("beaconUrls")
        var beaconUrls: MutableList<String>? = null

        @JsonProperty("eventId")
        var eventId: String? = null
    }

    @JsonProperty("avails")
    var avails: MutableList<Avail>? = null

    /**
     * Kept as an opaque string, and null when the JSON lacks it.
     */
    @JsonProperty("nextToken")
    var nextToken: String? = null
}
