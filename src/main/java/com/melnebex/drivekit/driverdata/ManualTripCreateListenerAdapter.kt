/*
 * Adapts a manual trip creation result for the caller. It first unregisters the pending create
 * request, and on success it loads the new trip from the local database by its returned id before
 * passing it on.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsCreateStatus

internal class ManualTripCreateListenerAdapter(private val listener: ManualTripCreateQueryListener) : ManualTripCreateCallback {
    override fun onResult(status: ManualTripsCreateStatus, manualTripId: String?) {
        NetworkingTaskManager.unregisterRequestListener("drive-kit-manual-trip-create-id")
        // Statuses other than the three listed reach the empty branch, and the listener is not
        // called for them.
        when (status) {
            // A success with a null id still reports SUCCESS, but with no trip attached.
            ManualTripsCreateStatus.SUCCESS -> if (manualTripId != null) {
                val manualTrip = DbTripAccess.findManualTrip(manualTripId).executeOne()
                listener.onResponse(ManualTripsCreateStatus.SUCCESS, manualTrip)
            } else listener.onResponse(ManualTripsCreateStatus.SUCCESS, null)
            ManualTripsCreateStatus.FAILED -> listener.onResponse(ManualTripsCreateStatus.FAILED, null)
            ManualTripsCreateStatus.INVALID_DATA -> listener.onResponse(ManualTripsCreateStatus.INVALID_DATA, null)
            else -> {}
        }
    }

}
