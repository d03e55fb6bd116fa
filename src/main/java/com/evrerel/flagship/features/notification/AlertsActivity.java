package com.evrerel.flagship.features.notification;

/**
 * The activity that hosts the alerts screens: the alert settings dialog reports the reader's
 * choice for the container it was opened for, and the inbox reports a failed load.
 */
public interface AlertsActivity {
    /**
     * fragmentContainer names the container the settings dialog was opened for.
     */
    void setAlertsEnabledForContainer(int fragmentContainer, boolean enabled);

    void showError(Throwable error);
}
