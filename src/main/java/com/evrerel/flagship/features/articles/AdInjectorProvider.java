/*
 * Hands out the AdInjector to callers that look it up through this interface.
 */
package com.evrerel.flagship.features.articles;

public interface AdInjectorProvider {
  AdInjector getAdInjector();
}
