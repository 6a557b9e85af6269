/*
 * Callback that reports the outcome of editing a manual trip's conditions.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripEditConditionQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}
