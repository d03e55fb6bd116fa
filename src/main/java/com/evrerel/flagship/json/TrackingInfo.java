package com.evrerel.flagship.json;

import java.io.Serializable;
import java.util.List;

/**
 * Tracking values of an article or blog front ("omniture" block).
 */
public class TrackingInfo implements Serializable {

    private String subtitle;

    /**
     * Values are in the order the JSON lists them. Null when absent.
     */
    private List<String> values;

    public final String getSubtitle() {
        return subtitle;
    }

    public final List<String> getValues() {
        return values;
    }
}
