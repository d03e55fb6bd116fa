package com.evrerel.flagship.features.articles;

import com.selrator.ads.articles.WlAdInjector;

/**
 * Hands out the ad injector used when building article pages.
 */
public interface AdInjectorProvider {
  WlAdInjector getAdInjector();
}
