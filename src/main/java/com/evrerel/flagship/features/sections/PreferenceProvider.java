package com.evrerel.flagship.features.sections;

/**
 * Hosts implementing this say whether a section page's response is kept in the saved state.
 */
public interface PreferenceProvider {
    boolean shouldSaveResponse();
}
