/*
 * Maps each ad event kind, written as a screaming snake case constant, to the camel-case string
 * held in eventName, formed by joining the words and capitalizing each after the first.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

/**
 * Screaming snake case -> public event string
 */
internal enum class IMAExternalAdEventType(val eventName: String) {
  REQUEST_SUCCESS(eventName = "requestSuccess"),
  AD_ERROR(eventName = "adError"),
  CLICK(eventName = "click"),
  LOADED(eventName = "loaded"),
  IMPRESSION(eventName = "impression"),
  START(eventName = "start"),
  FIRST_QUARTILE(eventName = "firstQuartile"),
  MIDPOINT(eventName = "midpoint"),
  THIRD_QUARTILE(eventName = "thirdQuartile"),
  COMPLETE(eventName = "complete"),
  ALL_ADS_COMPLETED(eventName = "allAdsCompleted"),
  DURATION_CHANGE(eventName = "durationChange"),
  PAUSE(eventName = "pause"),
  RESUME(eventName = "resume"),
  STOP(eventName = "stop"),
  LINIAR_CHANGED(eventName = "liniarChanged"),
  SKIPPABLE_STATE_CHANGED(eventName = "skippableStateChanged"),
  SKIP(eventName = "skip"),
  VOLUME_CHANGE(eventName = "volumeChange"),
  /**
   * Unlike every other entry, this string is all lower case rather than camel case.
   */
  USER_CLOSE(eventName = "userclose"),
  LOG(eventName = "log"),
}
