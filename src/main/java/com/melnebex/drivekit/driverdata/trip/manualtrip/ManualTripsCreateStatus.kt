/*
 * Outcomes of creating a manual trip; INVALID_DATA corresponds to a 422 response.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

enum class ManualTripsCreateStatus {
    SUCCESS,
    FAILED,
    INVALID_DATA
}
