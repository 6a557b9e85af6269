/*
 * Immutable holder for one notification button: the icon and title resource ids plus the
 * PendingIntent the button carries; NotificationType.createNotification resolves the title and
 * adds each button.
 */
package com.melnebex.model;

import android.app.PendingIntent;

public class NotificationAction {

    public final int iconResId;
    public final int titleResId;
    public final PendingIntent pendingIntent;

    public NotificationAction(int iconResId, int titleResId, PendingIntent pendingIntent) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.pendingIntent = pendingIntent;
    }
}
