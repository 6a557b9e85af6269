/*
 * Completes a manual trip sync. It detaches the callback from the shared sync listener, then runs
 * the stored query against the local cache and reports the rows with a status derived from the
 * success flag.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripFlagCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripSyncQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsSyncStatus

/**
 * This class handle the manual trip sync request.
 */
internal class ManualTripsSyncRequestListener(
    private val query: ExecutableQuery<ManualTrip>,
    private val listener: ManualTripSyncQueryListener
) : ManualTripFlagCallback {

    override fun onResult(
        success: Boolean
    ) {
        val requestListener = DriveKitDriverData.manualTripSyncRequestListener
        requestListener.callback = null
        // The query runs even on failure, so the caller still gets cached manual trips along with
        // a cache-only status.
        listener.onResponse(
            if (success) ManualTripsSyncStatus.SUCCESS else ManualTripsSyncStatus.FAILED_TO_SYNC_MANUAL_TRIPS_CACHE_ONLY,
            query.execute()
        )
    }
}
