package com.evrerel.flagship.json;

/**
 * One media entry (photo, video) attached to embedded social content.
 */
public class TMediaItem {

    /**
     * The media type as a raw string, for example photo or video.
     */
    private String type;

    private String url;

    public final String getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }
}
