/*
 * Marker interface that declares no methods, so implementing it adds no behaviour.
 */
package com.evrerel.flagship.features.sections;

public interface FooterAd {
}
