/*
 * Relays the result of an auto trip evaluation edit to the caller's query listener, after first
 * removing the pending request registration for that trip.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditCallback
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditStatus

/**
 * This class handle the auto trip evaluation request.
 */
internal class AutoTripEditEvaluationRequestListener(
    private val tripId: String,
    private val listener: AutoTripEditEvaluationQueryListener
) : AutoTripEditCallback {

    override fun onResult(
        status: AutoTripEditStatus
    ) {
        // The key must match the one used at registration, e.g. trip "abc" gives
        // "drive-kit-auto-trip-edit-abc-evaluation".
        NetworkingTaskManager.unregisterRequestListener("drive-kit-auto-trip-edit-${tripId}-evaluation")
        listener.onResponse(status)
    }
}
