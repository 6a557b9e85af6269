/*
 * Deprecated sealed event hierarchy with two data-class cases, a Bluetooth state with enabled and
 * required flags and a GPS enabled state, so `when` expressions over it can be exhaustive.
 */
package com.melnebex.drivekit.tripanalysis

@Deprecated(
    "This class is deprecated and will be removed in a future version. Please use DKDeviceConfigurationListener in DriveKit instead.",
    ReplaceWith("DKDeviceConfigurationEvent"),
    DeprecationLevel.WARNING
)
sealed class DeviceConfigEvent {
    data class BluetoothSensorStateChanged(val btEnabled: Boolean, val btRequired: Boolean) : DeviceConfigEvent()
    data class GpsSensorStateChanged(val isEnabled: Boolean) : DeviceConfigEvent()
}
