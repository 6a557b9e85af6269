package com.melnebex.drivekit.core.utils

import com.melnebex.drivekit.core.receiver.BluetoothSensorReceiver
import com.melnebex.drivekit.core.receiver.BluetoothStateChangeListener
import com.melnebex.drivekit.core.receiver.BootListener
import com.melnebex.drivekit.core.receiver.BootReceiver
import com.melnebex.drivekit.core.receiver.GpsSensorReceiver
import com.melnebex.drivekit.core.receiver.GpsStateChangeListener
import com.melnebex.drivekit.core.receiver.ShutdownListener
import com.melnebex.drivekit.core.receiver.ShutdownReceiver

/**
 * Provides static [DriveKit] utility functions.
 */
object DriveKitUtils {

    /**
     * Add a [GpsStateChangeListener] to be notified when GPS state changes.
     */
    fun addGpsStateChangeListener(listener: GpsStateChangeListener) {
        // Listeners live in the receiver's shared listeners collection, not in this object;
        // notification happens in the receiver.
        GpsSensorReceiver.listeners.add(listener)
    }

    /**
     * Remove a previously added GpsStateChangeListener.
     */
    fun removeGpsStateChangeListener(listener: GpsStateChangeListener) {
        // Pass the same listener instance given to addGpsStateChangeListener.
        GpsSensorReceiver.listeners.remove(listener)
    }

    /**
     * Add a [BluetoothStateChangeListener] to be notified when Bluetooth state changes.
     */
    fun addBluetoothStateChangeListener(listener: BluetoothStateChangeListener) {
        // Stored in BluetoothSensorReceiver.listeners, which the receiver notifies on state
        // changes.
        BluetoothSensorReceiver.listeners.add(listener)
    }

    /**
     * Remove a previously added BluetoothStateChangeListener.
     */
    fun removeBluetoothStateChangeListener(listener: BluetoothStateChangeListener) {
        BluetoothSensorReceiver.listeners.remove(listener)
    }

    /**
     * Add a [ShutdownListener] to be notified on shutdown.
     */
    fun addShutdownListener(listener: ShutdownListener) {
        // Stored in ShutdownReceiver.listeners; that receiver performs the notification.
        ShutdownReceiver.listeners.add(listener)
    }

    /**
     * Remove a previously added ShutdownListener.
     */
    fun removeShutdownListener(listener: ShutdownListener) {
        ShutdownReceiver.listeners.remove(listener)
    }

    /**
     * Add a [BootListener]. The listener is called on boot.
     */
    fun addBootListener(listener: BootListener) {
        // Stored in BootReceiver.listeners; that receiver performs the notification.
        BootReceiver.listeners.add(listener)
    }

    /**
     * Remove a previously added BootListener.
     */
    fun removeBootListener(listener: BootListener) {
        BootReceiver.listeners.remove(listener)
    }
}
