package com.evrerel.flagship.content.notifications;

import com.google.gson.annotations.SerializedName;

/**
 * One received alert (push notification) as it is stored: its id, text, story and picture, the
 * time it came (a formatted date string) and whether it was read.
 */
public class NotificationData {

    @SerializedName("notif_id")
    private String notifId;

    private String kicker;

    private String timestamp;

    @SerializedName("story_url")
    private String storyUrl;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * The only field with a setter, so the read flag is the only thing that changes after loading.
     */
    private boolean read;

    public String getNotifId() {
        return notifId;
    }

    public String getKicker() {
        return kicker;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStoryUrl() {
        return storyUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
