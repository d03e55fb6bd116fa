// Stand-in for the Open Measurement SDK partner build (not on any public registry): the ad-session
// value the video player passes.
package com.iab.omid.library.connatix.adsession;

/**
 * toString gives the constant name here; in the SDK it gives camel case ("htmlDisplay").
 */
public enum CreativeType {
    DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO
}
