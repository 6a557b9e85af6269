/*
 * Keeps one permanent observer on the car connection type and holds the last connected car
 * recorded by CarConnectionObserver.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import androidx.car.app.connection.CarConnection
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.entity.ConnectedCarData

internal object ConnectedCarMonitor {
    var isObserving = false

    var connectedCarData: ConnectedCarData? = null

    fun startCarConnectionObserver() {
        // Nothing here resets isObserving, so observeForever registers at most once.
        if (!isObserving) {
            isObserving = true
            CarConnection(DriveKit.applicationContext).type.observeForever(CarConnectionObserver::invoke)
        }
    }

    fun clearConnectedCar() {
        connectedCarData = null
    }
}
