/*
 * Callback contract whose single method receives a VehicleManagerStatus.
 */
package com.melnebex.drivekit.vehicle.manager

interface VehicleRenameQueryListener {
    fun onResponse(status: VehicleManagerStatus)
}
