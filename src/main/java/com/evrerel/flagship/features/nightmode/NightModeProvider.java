package com.evrerel.flagship.features.nightmode;

/**
 * A host (activity) that owns the night-mode state its fragments follow.
 */
public interface NightModeProvider {
    /**
     * Fragments follow night mode through the host's manager.
     */
    NightModeManager getNightModeManager();
}
