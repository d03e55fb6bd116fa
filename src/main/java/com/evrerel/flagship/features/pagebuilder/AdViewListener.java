package com.evrerel.flagship.features.pagebuilder;

/**
 * Marker interface for listeners attached to an {@link AdView}.
 */
public interface AdViewListener {
}
