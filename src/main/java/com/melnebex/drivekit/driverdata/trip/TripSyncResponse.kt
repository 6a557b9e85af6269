/*
 * Carries a sync result: full updated trip responses plus deleted trips identified only by string
 * id.
 */
package com.melnebex.drivekit.driverdata.trip

class TripSyncResponse(val updatedTrips: List<TripResponse>,
                       val deletedTrips: List<String>)
