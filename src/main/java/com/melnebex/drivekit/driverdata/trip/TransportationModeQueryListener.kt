/*
 * Callback that reports the outcome of a transportation mode update.
 */
package com.melnebex.drivekit.driverdata.trip

interface TransportationModeQueryListener {
    fun onResponse(status: TransportationModeUpdateStatus)
}
