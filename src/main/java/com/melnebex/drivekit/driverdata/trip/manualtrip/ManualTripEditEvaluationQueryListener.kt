/*
 * Callback that reports the outcome of editing a manual trip's evaluation.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripEditEvaluationQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}
