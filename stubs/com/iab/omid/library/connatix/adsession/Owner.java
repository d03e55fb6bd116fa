// Stand-in for the Open Measurement SDK partner build (not on any public registry): the ad-session
// value the video player passes.
package com.iab.omid.library.connatix.adsession;

/**
 * toString gives the constant name here; in the SDK it gives lower case ("native").
 */
public enum Owner {
    NATIVE, JAVASCRIPT, NONE
}
