/*
 * Single-method callback that receives one AutoTripEditStatus as its result.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

interface AutoTripEditEvaluationQueryListener {
    fun onResponse(status: AutoTripEditStatus)
}
