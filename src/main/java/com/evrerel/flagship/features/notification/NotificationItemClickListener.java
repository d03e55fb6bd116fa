/*
 * Forwards a click on a notification row to a NotificationClickListener together with that row's
 * model.
 */
package com.evrerel.flagship.features.notification;

import android.view.View;

import com.evrerel.flagship.content.notifications.NotificationModel;

public final class NotificationItemClickListener implements View.OnClickListener {
    // 0 for a plain notification holder, any other value for an image holder
    public final int kind;
    public final NotificationClickListener listener;
    public final NotificationModel model;

    public NotificationItemClickListener(NotificationClickListener listener, NotificationModel model, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.model = model;
    }

    @Override
    public final void onClick(View view) {
        // Both kinds take the same path, so kind only tells the holders apart and never changes
        // what the click does.
        switch (this.kind) {
            case 0:
                // A null listener makes the click a no-op instead of throwing.
                if (this.listener != null) {
                    this.listener.onNotificationClick(this.model);
                }
                return;
            default:
                if (this.listener != null) {
                    this.listener.onNotificationClick(this.model);
                }
                return;
        }
    }
}
