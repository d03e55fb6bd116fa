package com.evrerel.adsinf.tracking;

/**
 * Ad event tracker handed from the BannerAds builder to the banner listener; its callers only pass it on.
 */
public interface IAdTracker {
}
