package com.evrerel.flagship.json;

/**
 * Title of an article.
 */
public class TitleItem extends BaseItem {

    /**
     * Null when the JSON title has no content.
     */
    private String content;

    public final String getContent() {
        return content;
    }
}
