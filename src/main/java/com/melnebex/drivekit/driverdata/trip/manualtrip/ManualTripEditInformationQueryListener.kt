/*
 * Callback that reports the outcome of editing a manual trip's information.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripEditInformationQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}
