package com.evrerel.flagship.json;

/**
 * Kicker of an article: its text, the story type shown with it and the text's mime type.
 */
public class KickerItem extends BaseItem {

    /**
     * Text of the kicker; it and the other fields stay null when absent.
     */
    private String content;

    private String storyType;

    private String mime;

    public final String getContent() {
        return content;
    }

    public final String getStoryType() {
        return storyType;
    }

    public final String getMime() {
        return mime;
    }
}
