/*
 * Passes a new push token to NotificationService.saveNotificationId, with a status callback that
 * ignores both status and error.
 */
package com.melnebex.service.messaging;

import android.content.Context;

import com.melnebex.authentication.NotificationService;

public class MessagingUtils {
    public static void sendRegistrationToServer(String notificationId, Context context) {
        NotificationService notificationService = new NotificationService((status, error) -> {});
        notificationService.saveNotificationId(context, notificationId);
    }
}
