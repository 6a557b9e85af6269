/*
 * Callback that receives each device configuration change as a DKDeviceConfigurationEvent.
 */
package com.melnebex.drivekit.core.deviceconfiguration

interface DKDeviceConfigurationListener {
    fun onDeviceConfigurationChanged(event: DKDeviceConfigurationEvent)
}
