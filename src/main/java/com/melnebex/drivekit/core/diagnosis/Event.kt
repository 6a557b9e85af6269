/*
 * Models one diagnosis event as a type, the time it was recorded, a readable name, a state value
 * and a storage key taken from the type. The companion factories build login and sensor events
 * stamped with the current time. The instance methods compare an event with a stored one of the
 * same key, render a description and translate it to a DKDeviceConfigurationEvent. getSavedEvent
 * goes through the type to read the event stored under that type's key.
 */
package com.melnebex.drivekit.core.diagnosis

import com.melnebex.drivekit.core.deviceconfiguration.DKDeviceConfigurationEvent
import com.melnebex.drivekit.core.utils.ConnectivityType
import java.util.Date

/**
 * key is expected to equal type.key; both factories set it that way, but the constructor does not
 * check it.
 */
class Event(
        val type: EventType,
        val date: Date,
        val name: String,
        val value: String,
        val key: String) {

    /**
     * Looks up by type rather than by this event's own key field, so it reads the entry for
     * type.key, which both states of a pair share (LOGIN_STATE_LOGGED_IN and
     * LOGIN_STATE_LOGGED_OUT read the same entry).
     */
    fun getSavedEvent(): Event? =
            type.getSavedEvent()

    /**
     * Structural equality over all five fields, consistent with hashCode below; two events built
     * by the same factory at different moments are unequal because their dates differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Event) return false

        if (type != other.type) return false
        if (date != other.date) return false
        if (name != other.name) return false
        if (value != other.value) return false
        if (key != other.key) return false

        return true
    }

    /**
     * Returns true when the given event with the same key differs from this one
     * (by date for app, login and phone state events, by value otherwise).
     */
    fun isSameAs(otherEvent: Event): Boolean {
        // Example: a stored GPS event with value ENABLED and a new one with value DISABLED share
        // key sdkDiag_sensor_gps, so the value branch runs and yields true; two LOGGED_IN events
        // with different dates yield true through the date branch even though their values match.
        if (this.key == otherEvent.key) {
            return when (this.type) {
                // App, login and phone state types compare by date only, so a repeated state with
                // a new timestamp counts as different; every other type compares by value, so a
                // new date with the same value yields false.
                EventType.APP_STATE_INSTALLED,
                EventType.APP_STATE_UNINSTALLED,
                EventType.LOGIN_STATE_LOGGED_IN,
                EventType.LOGIN_STATE_LOGGED_OUT,
                EventType.PHONE_STATE_TURNED_ON,
                EventType.PHONE_STATE_TURNED_OFF -> this.date != otherEvent.date
                else -> this.value != otherEvent.value
            }
        } else {
            // Events with different keys are treated as a caller error instead of returning false,
            // so callers must pair an event only with the one saved under its key.
            throw IllegalArgumentException("You must provide an event with the same key (${this.key}. Provided event key: ${otherEvent.key}).")
        }
    }

    /**
     * Exhaustive when over EventType, so adding a constant fails compilation here until it gets a
     * description; the app-state texts embed the date through Date.toString, while the login and
     * phone texts ignore name and value.
     */
    fun getDescription(): String =
            when (type) {
                EventType.APP_STATE_INSTALLED -> "The app has been installed at: $date"
                EventType.APP_STATE_UNINSTALLED -> "An app uninstall has been approximately detected at: $date"
                EventType.LOGIN_STATE_LOGGED_IN -> "The user is logged in"
                EventType.LOGIN_STATE_LOGGED_OUT -> "The user has logged out"
                EventType.PHONE_STATE_TURNED_ON -> "The device has been restarted"
                EventType.PHONE_STATE_TURNED_OFF -> "The device is turned off."
                // These texts depend on name and value set by whoever builds the event, since
                // neither factory in this class creates these types.
                EventType.PERMISSION_ACTIVITY_GRANTED,
                EventType.PERMISSION_ACTIVITY_DENIED,
                EventType.PERMISSION_AUTO_RESET_ENABLED,
                EventType.PERMISSION_AUTO_RESET_DISABLED,
                EventType.PERMISSION_LOCATION_GRANTED,
                EventType.PERMISSION_LOCATION_DENIED,
                EventType.PERMISSION_NEARBY_GRANTED,
                EventType.PERMISSION_NEARBY_DENIED,
                EventType.PERMISSION_NOTIFICATION_GRANTED,
                EventType.PERMISSION_NOTIFICATION_DENIED,
                EventType.APP_BATTERY_OPTIMIZATIONS_ENABLED,
                EventType.APP_BATTERY_OPTIMIZATIONS_DISABLED -> "$name state has been changed to: $value"
                // For an event from createSensorEvent(GPS, true) this yields "GPS_SENSOR has been
                // ENABLED".
                EventType.SENSOR_GPS_ENABLED,
                EventType.SENSOR_GPS_DISABLED,
                EventType.SENSOR_BLUETOOTH_ENABLED,
                EventType.SENSOR_BLUETOOTH_DISABLED -> "$name has been $value"
            }

    /**
     * Uses the usual 31-multiplier combination over the same five fields that equals compares, so
     * equal events hash alike; Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }

    /**
     * True only for the two app-state types, which are also the only types whose keys are not
     * shared with an opposite state.
     */
    fun isAppStateEvent(): Boolean =
            when (type) {
                EventType.APP_STATE_INSTALLED,
                EventType.APP_STATE_UNINSTALLED -> true
                else -> false
            }

    override fun toString(): String {
        return "Event(type=$type, date=$date, name=$name, value=$value, key=$key)"
    }

    companion object {
        /**
         * The value is the enum constant's name, so LOGGED_OUT gives type LOGIN_STATE_LOGGED_OUT,
         * value "LOGGED_OUT" and key sdkDiag_login_state, dated at the moment of the call.
         */
        fun createLoginEvent(loginState: DiagnosisLoginState): Event {
            val date = Date()
            val type = when (loginState) {
                DiagnosisLoginState.LOGGED_IN -> EventType.LOGIN_STATE_LOGGED_IN
                DiagnosisLoginState.LOGGED_OUT -> EventType.LOGIN_STATE_LOGGED_OUT
            }
            return Event(
                    type = type,
                    date = date,
                    name = "LOGIN_STATE",
                    value = loginState.name,
                    key = type.key
            )
        }

        /**
         * Example: (BLUETOOTH, false) gives type SENSOR_BLUETOOTH_DISABLED, name BLUETOOTH_SENSOR,
         * value DISABLED and key sdkDiag_sensor_bluetooth.
         */
        fun createSensorEvent(sensorType: ConnectivityType, isEnabled: Boolean): Event {
            val date = Date()

            // Both whens are exhaustive over ConnectivityType without an else, so a new
            // connectivity constant must be handled in each before this compiles.
            val type = when (sensorType) {
                ConnectivityType.GPS -> if (isEnabled) EventType.SENSOR_GPS_ENABLED else EventType.SENSOR_GPS_DISABLED
                ConnectivityType.BLUETOOTH -> if (isEnabled) EventType.SENSOR_BLUETOOTH_ENABLED else EventType.SENSOR_BLUETOOTH_DISABLED
            }
            val name = when (sensorType) {
                ConnectivityType.GPS -> "GPS_SENSOR"
                ConnectivityType.BLUETOOTH -> "BLUETOOTH_SENSOR"
            }
            val value = if (isEnabled) "ENABLED" else "DISABLED"

            return Event(
                    type = type,
                    date = date,
                    name = name,
                    value = value,
                    key = type.key
            )
        }
    }

    /**
     * Converts this event [Event] to a corresponding [DKDeviceConfigurationEvent]
     * Returns null if the event cannot be converted.
     */
    fun toDeviceConfigurationEvent(): DKDeviceConfigurationEvent? {
        // Permission, battery and sensor types map to a config event carrying a boolean; for
        // auto-reset and battery optimizations the flag runs opposite to the type name, with
        // ENABLED giving false and DISABLED giving true, while the other types give true for
        // GRANTED or ENABLED.
        return when (this.type) {
            EventType.PERMISSION_ACTIVITY_GRANTED -> DKDeviceConfigurationEvent.ActivityPermission(true)
            EventType.PERMISSION_ACTIVITY_DENIED -> DKDeviceConfigurationEvent.ActivityPermission(false)
            EventType.PERMISSION_AUTO_RESET_ENABLED -> DKDeviceConfigurationEvent.AutoResetPermission(false)
            EventType.PERMISSION_AUTO_RESET_DISABLED -> DKDeviceConfigurationEvent.AutoResetPermission(true)
            EventType.PERMISSION_LOCATION_GRANTED -> DKDeviceConfigurationEvent.LocationPermission(true)
            EventType.PERMISSION_LOCATION_DENIED -> DKDeviceConfigurationEvent.LocationPermission(false)
            EventType.PERMISSION_NEARBY_GRANTED -> DKDeviceConfigurationEvent.NearbyDevicesPermission(true)
            EventType.PERMISSION_NEARBY_DENIED -> DKDeviceConfigurationEvent.NearbyDevicesPermission(false)
            EventType.PERMISSION_NOTIFICATION_GRANTED -> DKDeviceConfigurationEvent.NotificationPermission(true)
            EventType.PERMISSION_NOTIFICATION_DENIED -> DKDeviceConfigurationEvent.NotificationPermission(false)
            EventType.APP_BATTERY_OPTIMIZATIONS_ENABLED -> DKDeviceConfigurationEvent.AppBatteryOptimisation(false)
            EventType.APP_BATTERY_OPTIMIZATIONS_DISABLED -> DKDeviceConfigurationEvent.AppBatteryOptimisation(true)
            EventType.SENSOR_BLUETOOTH_ENABLED -> DKDeviceConfigurationEvent.BluetoothSensor(true)
            EventType.SENSOR_BLUETOOTH_DISABLED -> DKDeviceConfigurationEvent.BluetoothSensor(false)
            EventType.SENSOR_GPS_ENABLED -> DKDeviceConfigurationEvent.LocationSensor(true)
            EventType.SENSOR_GPS_DISABLED -> DKDeviceConfigurationEvent.LocationSensor(false)
            // App, login and phone state types have no device-configuration counterpart and yield
            // null, so callers must skip those events.
            EventType.APP_STATE_INSTALLED,
            EventType.APP_STATE_UNINSTALLED,
            EventType.LOGIN_STATE_LOGGED_IN,
            EventType.LOGIN_STATE_LOGGED_OUT,
            EventType.PHONE_STATE_TURNED_ON,
            EventType.PHONE_STATE_TURNED_OFF -> null
        }
    }
}
