/*
 * Enumerates every diagnosis event kind and maps each to the preference key its event is stored
 * under. Opposite states of one setting share a key, so getSavedEvent returns the same single
 * stored event for either state. App install and uninstall keep separate keys.
 */
package com.melnebex.drivekit.core.diagnosis

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils

enum class EventType {

    PERMISSION_ACTIVITY_GRANTED,
    PERMISSION_ACTIVITY_DENIED,
    PERMISSION_AUTO_RESET_ENABLED,
    PERMISSION_AUTO_RESET_DISABLED,
    PERMISSION_LOCATION_GRANTED,
    PERMISSION_LOCATION_DENIED,
    PERMISSION_NEARBY_GRANTED,
    PERMISSION_NEARBY_DENIED,
    PERMISSION_NOTIFICATION_GRANTED,
    PERMISSION_NOTIFICATION_DENIED,
    SENSOR_GPS_ENABLED,
    SENSOR_GPS_DISABLED,
    SENSOR_BLUETOOTH_ENABLED,
    SENSOR_BLUETOOTH_DISABLED,
    APP_STATE_INSTALLED,
    APP_STATE_UNINSTALLED,
    APP_BATTERY_OPTIMIZATIONS_ENABLED,
    APP_BATTERY_OPTIMIZATIONS_DISABLED,
    LOGIN_STATE_LOGGED_IN,
    LOGIN_STATE_LOGGED_OUT,
    PHONE_STATE_TURNED_ON,
    PHONE_STATE_TURNED_OFF;

    /**
     * Every type except APP_STATE_UNINSTALLED reports true.
     */
    fun canRemove(): Boolean =
            this != APP_STATE_UNINSTALLED

    /**
     * Computed on each access; pairs such as SENSOR_GPS_ENABLED and SENSOR_GPS_DISABLED resolve to
     * one key, which lets Event.isSameAs compare a new event against the stored opposite state
     * without throwing.
     */
    val key: String
        get() = when (this) {
                PERMISSION_ACTIVITY_GRANTED, PERMISSION_ACTIVITY_DENIED -> "sdkDiag_permission_activity"
                PERMISSION_AUTO_RESET_ENABLED, PERMISSION_AUTO_RESET_DISABLED -> "sdkDiag_permission_autoReset"
                PERMISSION_LOCATION_GRANTED, PERMISSION_LOCATION_DENIED -> "sdkDiag_permission_location"
                PERMISSION_NEARBY_GRANTED, PERMISSION_NEARBY_DENIED -> "sdkDiag_permission_nearBy"
                PERMISSION_NOTIFICATION_GRANTED, PERMISSION_NOTIFICATION_DENIED -> "sdkDiag_permission_notification"
                SENSOR_GPS_ENABLED, SENSOR_GPS_DISABLED -> "sdkDiag_sensor_gps"
                SENSOR_BLUETOOTH_ENABLED, SENSOR_BLUETOOTH_DISABLED -> "sdkDiag_sensor_bluetooth"
                // Installed and uninstalled have distinct keys, so each is read back on its own
                // rather than through one shared entry.
                APP_STATE_INSTALLED -> "sdkDiag_app_state_installed"
                APP_STATE_UNINSTALLED -> "sdkDiag_app_state_uninstalled"
                APP_BATTERY_OPTIMIZATIONS_ENABLED, APP_BATTERY_OPTIMIZATIONS_DISABLED -> "sdkDiag_app_batteryOptimizations"
                LOGIN_STATE_LOGGED_IN, LOGIN_STATE_LOGGED_OUT -> "sdkDiag_login_state"
                PHONE_STATE_TURNED_ON, PHONE_STATE_TURNED_OFF -> "sdkDiag_phone_state"
            }

    /**
     * Read and decrypted from shared preferences under key; this may return null.
     */
    fun getSavedEvent(): Event? =
            DriveKitSharedPreferencesUtils.getEncrypted(this.key, Event::class.java)
}
