/*
 * Relays a manual trip delete result to the caller's query listener, after removing the pending
 * request registration for that trip id.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteStatus

/**
 * This class handle the manual trip delete request.
 */
internal class ManualTripDeleteRequestListener(
    private val tripId: String,
    private val listener: ManualTripDeleteQueryListener
) : ManualTripDeleteCallback {

    override fun onResult(
        status: ManualTripDeleteStatus
    ) {
        // The key is "drive-kit-manual-trip-delete-" plus the trip id, with no suffix, unlike the
        // edit listeners.
        NetworkingTaskManager.unregisterRequestListener("drive-kit-manual-trip-delete-${tripId}")
        listener.onResponse(status)
    }
}
