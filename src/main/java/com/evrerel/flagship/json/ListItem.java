package com.evrerel.flagship.json;

/**
 * List of an article body: its entries, the list kind ("subtype", e.g. ordered) and mime type.
 */
public class ListItem extends BaseItem {

    /**
     * One string per list entry, in the order listed. Null when the JSON has none.
     */
    private String[] content;

    private String subType;

    private String mime;

    public final String[] getContent() {
        return content;
    }

    public final String getSubType() {
        return subType;
    }

    public final String getMime() {
        return mime;
    }
}
