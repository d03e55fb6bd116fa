package com.evrerel.plugins;

/**
 * Subclass of {@link Application} implement to perform custom operations on method calls
 */
public interface ApplicationHook {

    /**
     * Called by the host application when an application event occurs.
     */
    void onApplicationEvent();

}
