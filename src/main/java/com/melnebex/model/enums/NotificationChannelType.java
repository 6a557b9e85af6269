/*
 * Defines notification channels. Each one has a channel id, a name string resource, an optional
 * preference key and a create flag. isChannelEnabled looks the key up in the app's default
 * SharedPreferences, so only channels that have a key can be switched off.
 */
package com.melnebex.model.enums;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.melnebex.R;

public enum NotificationChannelType {
  /**
   * Constructor arguments are channel id, name resource, preference key and create flag, in that
   * order, which differs from the field declaration order.
   */
  TRIP_STARTED("dq_sdk_channel", R.string.channel_name_sdk, null, false),
  TRIP_CANCELLED("dk_trip_cancelled_channel_id", R.string.channel_name_trip_canncelled, "dk_trip_cancelled_pref", true),
  TRIP_FINISHED("dk_trip_finished_channel_id", R.string.channel_name_trip_finished, "dk_trip_finished_pref", true),
  MANDATORY("dk_mandatory_channel_id", R.string.channel_name_mandatroy, null, true),
  GAME("dk_game_channel_id", R.string.channel_name_game, null, true),
  LOGIN_REMINDER("dk_login_reminder_channel_id", R.string.channel_name_login_reminder, null, true),
  OTHER("dk_melnebex_channel_id", R.string.channel_name_other, null, true);

  public final String channelId;
  public final Integer channelName;
  /**
   * TRIP_STARTED is the only constant with create set to false.
   */
  public final boolean create;
  public final String prefKey;

  NotificationChannelType(String channelId, Integer channelName, String prefKey, boolean create) {
    this.channelId = channelId;
    this.channelName = channelName;
    this.prefKey = prefKey;
    this.create = create;
  }

  public boolean isChannelEnabled(Context context) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    if (prefKey != null) {
      // An unset preference counts as enabled, so these channels start switched on.
      return pref.getBoolean(prefKey, true);
    } else {
      return true;
    }
  }
}
