// Stand-in for the Open Measurement SDK partner build (not on any public registry): the ad-session
// value the video player passes.
package com.iab.omid.library.connatix.adsession;

public enum ImpressionType {
    DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER
}
