/*
 * Edit outcomes: SUCCESS, TRIP_NOT_FOUND for HTTP 404, FAILED for other errors.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

enum class AutoTripEditStatus {
    SUCCESS,
    FAILED,
    TRIP_NOT_FOUND
}
