/*
 * Two-value enumeration marking a vehicle as enabled or disabled.
 */
package com.melnebex.drivekit.vehicle.manager

enum class VehicleStatus{
    ENABLED,
    DISABLED
}
