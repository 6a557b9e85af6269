/*
 * Relays a manual trip evaluation edit status to the caller's query listener, after first removing
 * the pending request registration keyed by the trip id.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatusCallback

/**
 * This class handle the manual trip evaluation request.
 */
internal class ManualTripEditEvaluationRequestListener(
    private val tripId: String,
    private val listener: ManualTripEditEvaluationQueryListener
) : ManualTripEditStatusCallback {

    override fun onResult(
        status: ManualTripEditStatus
    ) {
        // For trip "abc" the key is "drive-kit-manual-trip-edit-abc-evaluation", which differs
        // from the auto trip key only in "manual".
        NetworkingTaskManager.unregisterRequestListener("drive-kit-manual-trip-edit-${tripId}-evaluation")
        listener.onResponse(status)
    }
}
