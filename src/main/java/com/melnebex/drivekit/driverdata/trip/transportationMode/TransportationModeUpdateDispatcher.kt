/*
 * Acts as the TransportationModeUpdateListener for one declaration. When a status arrives, it
 * unregisters the network listener for that trip. On NO_ERROR it also stores the declared mode on
 * the local trip, then forwards the status to the declaration's listener.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.DeclaredTransportationMode
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus
import kotlinx.coroutines.launch

internal class TransportationModeUpdateDispatcher(private val request: TransportationModeDeclaration) :
    TransportationModeUpdateListener {

    override fun onTransportationModeUpdated(status: TransportationModeUpdateStatus) {
        DriveKitDriverData.coroutineScope.launch {
            // The key is built from itinId, so it must match the key used when the request
            // listener was registered for this trip.
            NetworkingTaskManager.unregisterRequestListener("drivekit-transportation-mode-${request.itinId}")
            when (status) {
                TransportationModeUpdateStatus.NO_ERROR -> {
                    val trip = DbTripAccess.findTrip(request.itinId).executeOneKtx()
                    // If no local trip is found, the update is skipped but NO_ERROR is still
                    // forwarded.
                    if (trip != null) {
                        trip.declaredTransportationMode = DeclaredTransportationMode(request.mode, request.comment, request.passenger)
                        DbTripAccess.updateTripKtx(trip)
                    }
                    request.listener.onResponse(status)
                }
                else -> {
                    // A failure status leaves the database unchanged.
                    request.listener.onResponse(status)
                }
            }
        }
    }
}
