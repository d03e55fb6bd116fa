// Stand-in for the Google IMA SDK (ad service, not on the registries used here): SDK-wide settings.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
