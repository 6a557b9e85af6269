/*
 * Callback for manual trip sync, with a status and the list of manual trips.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.databaseutils.entity.ManualTrip

interface ManualTripSyncQueryListener {
    fun onResponse(status: ManualTripsSyncStatus, manualTrips: List<ManualTrip>)
}
