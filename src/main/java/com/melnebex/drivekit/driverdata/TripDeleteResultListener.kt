/*
 * Handles the result of a trip delete request. It removes the pending request registration,
 * deletes the local trip only when the flag reports success, and then passes the flag to the
 * caller.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.TripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.TripFlagCallback

/**
 * This class handle the trip delete request.
 */
class TripDeleteResultListener(
    private val itinId: String,
    private val listener: TripDeleteQueryListener
) :
    TripFlagCallback {

    override fun onResult(
        success: Boolean
    ) {
        NetworkingTaskManager.unregisterRequestListener("drivekit-delete-trip-${itinId}")
        if (success) {
            DbTripAccess.delete(itinId)
        }

        listener.onResponse(success)
    }
}
