/*
 * A singleton listener that passes each configuration event on to every listener held in its list.
 */
package com.melnebex.drivekit.core.deviceconfiguration

import com.melnebex.drivekit.core.utils.DKListenerList

internal object DeviceConfigurationEventDispatcher : DKDeviceConfigurationListener {

    internal val listeners = DKListenerList<DKDeviceConfigurationListener>()

    override fun onDeviceConfigurationChanged(event: DKDeviceConfigurationEvent) {
        // Listeners are called one at a time on the caller's thread, in the order this iterator
        // returns them.
        listeners.iterator().apply {
            while (hasNext()) {
                next().onDeviceConfigurationChanged(event)
            }
        }
    }
}
