/*
 * Relays a manual trip condition edit status to the caller's query listener, after first removing
 * the pending request registration keyed by the trip id.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditConditionQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus

/**
 * This class handle the manual trip condition request.
 */
internal class ManualTripEditConditionRequestListener(
    private val tripId: String,
    private val listener: ManualTripEditConditionQueryListener
) : ManualTripEditCallback {

    override fun onResult(
        status: ManualTripEditStatus
    ) {
        // The key ends in "-condition", so each kind of edit on the same trip has its own
        // registration.
        NetworkingTaskManager.unregisterRequestListener("drive-kit-manual-trip-edit-${tripId}-condition")
        listener.onResponse(status)
    }
}
