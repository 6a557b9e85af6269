/*
 * Completes a trip list sync. It detaches the callback from the shared trip sync listener, runs
 * the stored query on the local cache, converts the rows to Trip objects and reports them with a
 * status derived from the success flag.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.driverdata.trip.TripSyncCallback
import com.melnebex.drivekit.driverdata.trip.TripsQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

/**
 * This class handle the trip sync request.
 */
internal class TripsSyncRequestListener(
    private val query: ExecutableQuery<DBTrip>,
    private val listener: TripsQueryListener
) : TripSyncCallback {

    override fun onResult(
        success: Boolean
    ) {
        val requestListener = DriveKitDriverData.tripSyncRequestListener
        requestListener.callback = null
        // A failure still yields the cached trips, tagged FAILED_TO_SYNC_TRIPS_CACHE_ONLY instead
        // of NO_ERROR.
        listener.onResponse(
            if (success) TripsSyncStatus.NO_ERROR else TripsSyncStatus.FAILED_TO_SYNC_TRIPS_CACHE_ONLY,
            query.executeTrips().toTrips()
        )
    }
}
