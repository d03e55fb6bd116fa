/*
 * Abstract base with no members that serves only as a type.
 */
package com.selrator.ads;

public abstract class InterstitialAdManager {
}
