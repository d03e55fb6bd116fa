package com.evrerel.flagship.json;

/**
 * Quote item of an article body: the quoted text, its attribution ("subtype") and where it is
 * placed.
 */
public class Quote extends BaseItem {

    private String content;

    /**
     * Holds the attribution, read from the JSON key "subtype" by the field's name.
     */
    private String subtype;

    private String placement;

    public final String getContent() {
        return content;
    }

    public final String getSubtype() {
        return subtype;
    }

    public final String getPlacement() {
        return placement;
    }
}
