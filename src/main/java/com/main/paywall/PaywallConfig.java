/*
 * Holds the paywall settings as private fields with getters only, so values come solely from
 * reflective filling; absent keys leave booleans false, ints 0, and strings and lists null. Seven
 * getters implement IPaywallBaseConfig, and the rest are extra accessors on this class.
 */
package com.main.paywall;

import java.util.List;

/**
 * The "paywall" section of the app config, filled by Gson: metering, store SKUs, the account
 * service URLs and the entitlement levels that count as a subscription.
 */
public class PaywallConfig implements IPaywallBaseConfig {

    private boolean turnedOn;
    private int articlesAllowedPerMonth;
    private boolean showReminder;
    private int reminderPopUpIntervalInHrs;
    private List<String> validSkusForPurchase;
    private List<String> validSkusForAccess;
    private String apiBaseUrl;
    private String apiBaseSubUrl;
    private String marketCode;
    /**
     * Kept as one string; getOfferPlanIds returns it unsplit.
     */
    private String offerPlanIds;
    private String receiptOfferId;
    private String receiptOfferGroupId;
    private String swgLinkTokenUrl;
    private String callbackUrl;
    /**
     * Like every list here, each level list stays null rather than empty when its key is absent.
     */
    private List<String> premiumSubLevels;
    private List<String> premiumDigitalSubLevels;
    private List<String> premiumIAPSubLevels;
    private List<String> premiumIAPAppOnlySubLevels;

    @Override
    public boolean isTurnedOn() {
        return turnedOn;
    }

    @Override
    public int getArticlesAllowedPerMonth() {
        return articlesAllowedPerMonth;
    }

    @Override
    public List<String> getValidSkusForPurchase() {
        // Returns the field itself, not a copy, and null when the config omits the list.
        return validSkusForPurchase;
    }

    @Override
    public boolean shouldShowReminder() {
        return showReminder;
    }

    @Override
    public int getReminderPopUpIntervalInHrs() {
        return reminderPopUpIntervalInHrs;
    }

    @Override
    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    @Override
    public List<String> getValidSkusForAccess() {
        return validSkusForAccess;
    }

    public String getApiBaseSubUrl() {
        return apiBaseSubUrl;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getOfferPlanIds() {
        return offerPlanIds;
    }

    public String getReceiptOfferId() {
        return receiptOfferId;
    }

    public String getReceiptOfferGroupId() {
        return receiptOfferGroupId;
    }

    public String getSWGLinkTokenURL() {
        return swgLinkTokenUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public List<String> getPremiumSubLevels() {
        return premiumSubLevels;
    }

    public List<String> getPremiumDigitalSubLevels() {
        return premiumDigitalSubLevels;
    }

    public List<String> getPremiumIAPSubLevels() {
        return premiumIAPSubLevels;
    }

    public List<String> getPremiumIAPAppOnlySubLevels() {
        return premiumIAPAppOnlySubLevels;
    }
}
