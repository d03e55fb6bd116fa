package com.main.paywall;

import java.util.List;

// config interface will send required parameters to init method of Paywall
public interface IPaywallBaseConfig {
    boolean isTurnedOn();

    /**
     * Zero makes every metered article show the paywall at once.
     */
    int getArticlesAllowedPerMonth();

    /**
     * @return List<String>
     */
    List<String> getValidSkusForPurchase();

    boolean shouldShowReminder();

    /**
     * Interval in hours between reminder pop-ups.
     */
    int getReminderPopUpIntervalInHrs();

    String getApiBaseUrl();

    List<String> getValidSkusForAccess();
}
