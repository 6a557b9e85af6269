/*
 * Relays a manual trip maneuver edit status to the caller's query listener, after first removing
 * the pending request registration keyed by the trip id.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditObserver
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus

/**
 * This class handle the manual trip maneuver request.
 */
internal class ManualTripEditManeuverRequestListener(
    private val tripId: String,
    private val listener: ManualTripEditManeuverQueryListener
) : ManualTripEditObserver {

    override fun onResult(
        status: ManualTripEditStatus
    ) {
        // For trip "abc" the key is "drive-kit-manual-trip-edit-abc-maneuver", distinct from the
        // auto trip maneuver key.
        NetworkingTaskManager.unregisterRequestListener("drive-kit-manual-trip-edit-${tripId}-maneuver")
        listener.onResponse(status)
    }
}
