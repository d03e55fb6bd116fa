package com.evrerel.flagship.json;

/**
 * Text item of an article body.
 */
public class TextItem extends BaseItem {

    /**
     * Null when the JSON item has no content.
     */
    private String content;

    public final String getContent() {
        return content;
    }
}
