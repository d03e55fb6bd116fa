// Stand-in for the Google IMA SDK (ad service, not on the registries used here): where an ad stands in its pod.
package com.google.ads.interactivemedia.v3.api;

/**
 * No getters here, unlike IMA's AdPodInfo.
 */
public interface AdPodInfo {
}
