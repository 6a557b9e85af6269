/*
 * A public callback interface whose single method, vehiclesUpdated, takes no arguments and returns
 * nothing.
 */
package com.melnebex.drivekit.vehicle

interface DriveKitVehicleListener {
    fun vehiclesUpdated()
}
