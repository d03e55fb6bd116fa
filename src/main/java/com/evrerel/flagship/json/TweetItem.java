package com.evrerel.flagship.json;

/**
 * An embedded post of an article body as read from its JSON: its content and, when it has one,
 * its video URL. MediaMapper maps it.
 */
public class TweetItem extends BaseItem {
    private Content content;
    /**
     * Null when the post has no video.
     */
    private String videoUrl;

    public final Content getContent() {
        return content;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }
}
