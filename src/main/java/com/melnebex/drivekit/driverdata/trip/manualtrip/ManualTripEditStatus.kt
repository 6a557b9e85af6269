/*
 * Manual trip edit results shared by all four edit callbacks: success, failure, or trip not found.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

enum class ManualTripEditStatus {
    SUCCESS,
    FAILED,
    TRIP_NOT_FOUND
}
