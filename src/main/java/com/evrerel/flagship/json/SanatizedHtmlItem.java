package com.evrerel.flagship.json;

/**
 * Sanitized text (plain or HTML) of an article body, with its mime type and sub type.
 */
public class SanatizedHtmlItem extends BaseItem {

    private String content;

    /**
     * The mime type of content, kept as the raw string. It may be null.
     */
    private String mime;

    private String subType;

    public final String getContent() {
        return content;
    }

    public final String getMime() {
        return mime;
    }

    public final String getSubType() {
        return subType;
    }
}
