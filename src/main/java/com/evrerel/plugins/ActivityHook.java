package com.evrerel.plugins;

/**
 * Interfaces for {@link ActivityPlugin} to implement for them to be notified of {@link Activity} events
 */
public interface ActivityHook {

    /**
     * Called by the host when an activity event occurs; takes no arguments.
     */
    void onActivityEvent();

}
