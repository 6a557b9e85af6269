/*
 * Callback that reports the outcome of editing a manual trip's maneuvers.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripEditManeuverQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}
