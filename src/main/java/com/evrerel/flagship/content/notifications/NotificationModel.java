/*
 * One alert row's values in final fields: kicker, parsed date, story and image URLs, and the
 * stored NotificationData, whose read flag sets the row's background.
 */
package com.evrerel.flagship.content.notifications;

import java.util.Date;

/**
 * An alert as the alerts list shows it.
 */
public class NotificationModel {

    public final String kicker;
    public final Date date;
    public final String storyUrl;
    public final NotificationData data;
    public final String imageUrl;

    public NotificationModel(String kicker, Date date, String storyUrl, NotificationData data, String imageUrl) {
        this.kicker = kicker;
        this.date = date;
        this.storyUrl = storyUrl;
        this.data = data;
        this.imageUrl = imageUrl;
    }
}
