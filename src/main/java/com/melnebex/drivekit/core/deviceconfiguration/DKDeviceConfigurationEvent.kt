/*
 * Models each phone permission or setting change as one of eight data subclasses of a sealed type,
 * each carrying only an isValid flag. Because the type is sealed, a when over an event can cover
 * every case without an else branch.
 */
package com.melnebex.drivekit.core.deviceconfiguration

/**
 * An event indicating a change of the phone configuration or permission.
 */
sealed class DKDeviceConfigurationEvent {
    /**
     * Data classes compare by kind and flag, so two LocationPermission(true) events are equal.
     */
    data class LocationPermission(val isValid: Boolean) : DKDeviceConfigurationEvent()
    data class ActivityPermission(val isValid: Boolean) : DKDeviceConfigurationEvent()
    data class NearbyDevicesPermission(val isValid: Boolean) : DKDeviceConfigurationEvent()
    data class NotificationPermission(val isValid: Boolean) : DKDeviceConfigurationEvent()
    data class AutoResetPermission(val isValid: Boolean) : DKDeviceConfigurationEvent()
    data class AppBatteryOptimisation(val isValid: Boolean) : DKDeviceConfigurationEvent()
    data class LocationSensor(val isValid: Boolean) : DKDeviceConfigurationEvent()
    data class BluetoothSensor(val isValid: Boolean) : DKDeviceConfigurationEvent()
}
