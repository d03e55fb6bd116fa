/*
 * Describes an ad to bind; AdType lists the inline and inline footer placements.
 */
package com.evrerel.flagship.features.articles;

public interface AdViewInfo {
  int getType();

  enum AdType {
    INLINE,
    INLINE_FOOTER
  }
}
