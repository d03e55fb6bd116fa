// Stand-in for the Google IMA SDK (ad service, not on the registries used here): how ads are rendered.
package com.google.ads.interactivemedia.v3.api;

public class AdsRenderingSettings {
}
