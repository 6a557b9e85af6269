/*
 * Maps each notification kind to a channel, a numeric id and a default text resource, and turns
 * them into a NotificationCompat.Builder. createNotification resolves title and text, shows the
 * text both collapsed and as expandable big text, attaches the content intent and any
 * NotificationAction buttons, and returns the builder without posting it. Several types share the
 * TRIP_FINISHED or MANDATORY channel and some share a text resource, yet each has its own id.
 */
package com.melnebex.model.enums;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.melnebex.R;
import com.melnebex.model.NotificationAction;

import java.util.List;

/**
 * Each type posts under its own fixed id on its channel. A null title or content falls back to the
 * type's default text; content 0 means none.
 */
public enum NotificationType {
  /**
   * Ids run from 100 to 119 in declaration order, one per type; content 0 here and for
   * NOTIFICATION_ODOMETER leaves only the caller's text.
   */
  NOTIFICATION_OTHER(NotificationChannelType.OTHER, 100, 0),
  NOTIFICATION_TRIP_FINISHED(NotificationChannelType.TRIP_FINISHED, 101, R.string.notif_trip_finished),
  NOTIFICATION_TRIP_CANCELLED(NotificationChannelType.TRIP_CANCELLED, 102, R.string.notif_trip_cancelled),
  NOTIFICATION_TRIP_RE_POST(NotificationChannelType.TRIP_FINISHED, 103, R.string.notif_trip_re_post),
  NOTIFICATION_TRIP_FINISHED_BY_BUS(NotificationChannelType.TRIP_FINISHED, 104, R.string.notif_trip_finished_by_bus),
  NOTIFICATION_TRIP_FINISHED_BY_TRAIN(NotificationChannelType.TRIP_FINISHED, 105, R.string.notif_trip_finished_by_train),
  NOTIFICATION_TRIP_FINISHED_BY_BOAT(NotificationChannelType.TRIP_FINISHED, 106, R.string.notif_trip_finished_by_boat),
  NOTIFICATION_TRIP_FINISHED_BY_BIKE(NotificationChannelType.TRIP_FINISHED, 107, R.string.notif_trip_finished_by_bike),
  NOTIFICATION_TRIP_FINISHED_BY_SKIING(NotificationChannelType.TRIP_FINISHED, 108, R.string.notif_trip_finished_by_skiing),
  NOTIFICATION_TRIP_FINISHED_BY_FOOT(NotificationChannelType.TRIP_FINISHED, 109, R.string.notif_trip_finished_by_foot),
  NOTIFICATION_TRIP_FINISHED_BY_IDLE(NotificationChannelType.TRIP_FINISHED, 110, R.string.notif_trip_finished_by_idle),
  NOTIFICATION_DISCONNECTED_USER(NotificationChannelType.LOGIN_REMINDER, 111, R.string.notif_disconnected_user),
  /**
   * This and the next type share one text resource and channel and differ only by id.
   */
  NOTIFICATION_BACKGROUND_TASK_NOT_ALLOWED(NotificationChannelType.MANDATORY, 112, R.string.wrong_phone_settings_alert_banner),
  NOTIFICATION_NEARBY_PERMISSION_MISSING(NotificationChannelType.MANDATORY, 113, R.string.wrong_phone_settings_alert_banner),
  NOTIFICATION_BLUETOOTH_STATE(NotificationChannelType.MANDATORY, 114, R.string.bluetooth_alert_banner),
  NOTIFICATION_GPS_STATE(NotificationChannelType.MANDATORY, 115, R.string.notif_gps_state),
  NOTIFICATION_ODOMETER(NotificationChannelType.OTHER, 116, 0),
  NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL(NotificationChannelType.MANDATORY, 117, R.string.notif_app_update_critical),
  NOTIFICATION_GENERIC_APP_UPDATE_NEW_VERSION(NotificationChannelType.OTHER, 118, R.string.notif_app_update_new_version),
  NOTIFICATION_CHALLENGE_CONDITIONS_FILLED(NotificationChannelType.GAME, 119, R.string.notif_challenge_conditions_filled);

  /**
   * Read by callers; contentResId stays private and is used only inside createNotification.
   */
  public final NotificationChannelType notificationChannelType;
  public final int notificationId;
  private final int contentResId;

  NotificationType(NotificationChannelType notificationChannelType, int notificationId, int contentResId) {
    this.notificationChannelType = notificationChannelType;
    this.notificationId = notificationId;
    this.contentResId = contentResId;
  }

  /**
   * A null title or content picks the defaults; a null actions list adds no buttons.
   */
  public NotificationCompat.Builder createNotification(Context context, PendingIntent contentIntent, List<NotificationAction> actions, String title, String content) {
    // Chosen in order: the caller's content, then the default resource, then null;
    // NOTIFICATION_OTHER with null content gets null text, while NOTIFICATION_GPS_STATE gets
    // notif_gps_state.
    String text = content != null ? content : (contentResId != 0 ? context.getString(contentResId) : null);
    // The builder targets the type's channel, the title falls back to the app name, the same text
    // feeds the collapsed line and the expanded BigTextStyle, and auto-cancel removes the
    // notification when its content is tapped.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelType.channelId)
            .setSmallIcon(R.drawable.dk_notification)
            .setContentTitle(title != null ? title : context.getString(R.string.app_name))
            .setContentText(text)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(contentIntent)
            .setAutoCancel(true);
    if (actions != null) {
      // Buttons are added in list order, each title resolved with the given context.
      for (NotificationAction action : actions) {
        builder.addAction(action.iconResId, context.getString(action.titleResId), action.pendingIntent);
      }
    }
    // Returned unposted; showing it under notificationId is left to the caller.
    return builder;
  }
}
