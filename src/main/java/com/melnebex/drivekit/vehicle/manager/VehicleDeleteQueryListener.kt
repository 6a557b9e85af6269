/*
 * Callback that receives only a VehicleManagerStatus, with no vehicle data.
 */
package com.melnebex.drivekit.vehicle.manager

interface VehicleDeleteQueryListener {
    fun onResponse(status: VehicleManagerStatus)
}
