/*
 * Callback that gives a TripsSyncStatus and a nullable Trip, so implementers must handle null.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.databaseutils.entity.Trip

interface TripQueryListener {
    fun onResponse(status: TripsSyncStatus, trip: Trip?)
}
