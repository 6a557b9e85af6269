/*
 * Outcome codes for vehicle operations; VehiclesListFragment treats every value but SUCCESS as a
 * failed rename.
 */
package com.melnebex.drivekit.vehicle.manager

enum class VehicleManagerStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_VEHICLE,
    ONLY_ONE_GPS_VEHICLE_ALLOWED,
    INVALID_CHARACTERISTICS,
    VEHICLE_ID_ALREADY_USED
}
