package com.evrerel.adsinf;

import java.util.ArrayList;
import java.util.Map;

/**
 * Wrapper class holding the targeting information for ad requests.
 */
public class AdRequestTargets {

    /**
     * Map containing the params to be passed to every DFP ad request to the server.
     */
    public Map targetParams;

    /**
     * Content URL passed to Google ads for targeting.
     */
    public String contentUrl;

    /**
     * Keywords added to every ad request.
     */
    public final ArrayList keywords = new ArrayList();

    /**
     * Two-valued family setting for ad targeting; no other states exist.
     */
    public enum FamilySetting {
        TRUE, FALSE
    }
}
