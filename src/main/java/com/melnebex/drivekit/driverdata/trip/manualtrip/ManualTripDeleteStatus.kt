/*
 * Manual trip deletion results: success, failure, or no such trip.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

enum class ManualTripDeleteStatus {
    SUCCESS,
    FAILED,
    TRIP_NOT_FOUND
}
