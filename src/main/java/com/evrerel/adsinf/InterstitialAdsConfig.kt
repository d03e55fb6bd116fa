/*
 * Declares an empty class with no members, state or behavior.
 */
package com.evrerel.adsinf

class InterstitialAdsConfig
