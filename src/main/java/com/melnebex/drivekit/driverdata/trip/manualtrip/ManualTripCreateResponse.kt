/*
 * Reply to a manual trip creation, carrying only the new trip's id.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

internal data class ManualTripCreateResponse(val manualTripId: String)
