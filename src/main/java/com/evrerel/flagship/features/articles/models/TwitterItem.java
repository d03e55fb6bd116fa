package com.evrerel.flagship.features.articles.models;

/**
 * An embedded tweet in an article body: its text and author, and its video when it has one.
 */
public class TwitterItem extends PlayableMediaItem {
    public String text;
    public String userName;
    public String createdAt;
    /**
     * Boxed, so a missing count stays null rather than reading as zero.
     */
    public Integer favoriteCount;
    public String idStr;
    public String photoUrl;
    public Integer retweetCount;
    public String userIdStr;
    public String profileImageUrl;
    public String screenName;

    public TwitterItem() {
    }
}
