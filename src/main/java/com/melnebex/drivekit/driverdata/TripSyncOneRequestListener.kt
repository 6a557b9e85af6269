/*
 * Completes a single trip sync. It detaches the callback from the shared trip sync listener, reads
 * the one trip from the local cache, and reports it with a status derived from the success flag.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripSyncCallback
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

/**
 * This class handle the one trip sync request.
 */
internal class TripSyncOneRequestListener(
    private val one: ExecutableQueryOne<DBTrip>,
    private val listener: TripQueryListener
) : TripSyncCallback {

    override fun onResult(
        success: Boolean
    ) {
        val requestListener = DriveKitDriverData.tripSyncRequestListener
        requestListener.callback = null
        // The trip is read even on failure, and it is null when no cached row matches.
        val trip = one.executeOneTrip()?.toTrip()
        listener.onResponse(if (success) TripsSyncStatus.NO_ERROR else TripsSyncStatus.FAILED_TO_SYNC_TRIPS_CACHE_ONLY, trip)
    }
}
