/*
 * Posts, cancels and manages Android notifications and their channels. Each NotificationType
 * carries its builder, a fixed notification id and a channel type, so posting the same type again
 * replaces the earlier notification and cancelling removes it. Below Android O, the channel create
 * and delete helpers do nothing, and isNotificationChannelEnabled reports the app-wide setting.
 * createChannels and createChannel may delete a channel before creating one, and deleteChannels
 * removes every channel type except two.
 */
package com.melnebex.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.melnebex.model.NotificationAction;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.model.enums.NotificationType;

import java.util.List;

public class NotificationUtils {

    /**
     * The builder is always built, but nothing is posted when the system service is unavailable or
     * the type's channel reports disabled.
     */
    public static void sendNotification(Context context, NotificationType notificationType, PendingIntent contentIntent, List<NotificationAction> actions, String title, String content) {
        NotificationCompat.Builder builder = notificationType.createNotification(context, contentIntent, actions, title, content);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (notificationType.notificationChannelType.isChannelEnabled(context)) {
                // Reusing the type's fixed id makes a new notification of the same type replace
                // the one already shown.
                notificationManager.notify(notificationType.notificationId, builder.build());
            }
        }
    }

    /**
     * Cancels by the same fixed id, so it removes whatever notification of that type is showing.
     */
    public static void cancelNotification(Context context, NotificationType notificationType) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationType.notificationId);
        }
    }

    /**
     * On Android O and above, first removes the "melnebex" channel. It then creates each channel
     * marked create whose preference is on; a missing preference counts as on. Below O nothing
     * happens.
     */
    public static void createChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (notificationManager != null) {
                // Runs before the loop, so this channel id is deleted even when no channel type
                // qualifies for creation.
                deleteChannel(context, "melnebex");

                for (NotificationChannelType notificationType : NotificationChannelType.values()) {
                    if (notificationType.create && preferences.getBoolean(notificationType.prefKey, true)) {
                        // Every channel gets default importance and the localized name from
                        // channelName.
                        NotificationChannel notificationChannel = new NotificationChannel(
                                notificationType.channelId,
                                context.getString(notificationType.channelName),
                                NotificationManager.IMPORTANCE_DEFAULT
                        );
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
            }
        }
    }

    public static void createChannel(Context context, NotificationChannelType notificationType) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (notificationManager != null) {
                // An existing channel with this id is deleted first, then created again with the
                // current name and default importance.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(notificationType.channelId);
                if (notificationChannel != null) {
                    deleteChannel(context, notificationType.channelId);
                }
                notificationChannel = new NotificationChannel(
                        notificationType.channelId,
                        context.getString(notificationType.channelName),
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

    }

    public static void deleteChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);

                if (notificationChannel != null) {
                    notificationManager.deleteNotificationChannel(channelId);
                }
            }
        }
    }

    public static void deleteChannels(Context context) {
        for (NotificationChannelType notificationType : NotificationChannelType.values()) {
            // TRIP_STARTED and LOGIN_REMINDER channels are kept; every other channel type is
            // deleted if it exists.
            if (notificationType != NotificationChannelType.TRIP_STARTED && notificationType != NotificationChannelType.LOGIN_REMINDER) {
                deleteChannel(context, notificationType.channelId);
            }
        }
    }

    /**
     * On O and above the channel must exist and not have importance NONE; a null or empty id or a
     * missing service gives false. Below O the id is ignored and the app-wide notification setting
     * is returned.
     */
    public static boolean isNotificationChannelEnabled(Context context, @Nullable String channelId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (!TextUtils.isEmpty(channelId)) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    NotificationChannel channel = manager.getNotificationChannel(channelId);
                    return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                }
            }
            return false;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

}
