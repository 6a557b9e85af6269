/*
 * Relays the result of an auto trip maneuver edit to the caller's query listener, after first
 * removing the pending request registration for that trip.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditStatus
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditStatusCallback

/**
 * This class handle the auto trip maneuver request.
 */
internal class AutoTripEditManeuverRequestListener(
    private val tripId: String,
    private val listener: AutoTripEditManeuverQueryListener
) : AutoTripEditStatusCallback {

    override fun onResult(status: AutoTripEditStatus) {
        // The key ends in "-maneuver", e.g. trip "abc" gives
        // "drive-kit-auto-trip-edit-abc-maneuver", so it stays distinct from the evaluation key.
        NetworkingTaskManager.unregisterRequestListener("drive-kit-auto-trip-edit-${tripId}-maneuver")
        listener.onResponse(status)
    }
}
