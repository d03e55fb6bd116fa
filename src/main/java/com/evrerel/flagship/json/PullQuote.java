package com.evrerel.flagship.json;

/**
 * Pull quote of an article body: the quoted text, who said it and where it is placed.
 */
public class PullQuote extends BaseItem {

    private String content;

    private String attribution;

    /**
     * Kept as the raw string from the JSON. Null when absent.
     */
    private String placement;

    public final String getContent() {
        return content;
    }

    public final String getAttribution() {
        return attribution;
    }

    public final String getPlacement() {
        return placement;
    }
}
