/*
 * Callback for manual trip creation, with a status and the created trip, which may be null.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.databaseutils.entity.ManualTrip

interface ManualTripCreateQueryListener {
    fun onResponse(status: ManualTripsCreateStatus, manualTrip: ManualTrip?)
}
