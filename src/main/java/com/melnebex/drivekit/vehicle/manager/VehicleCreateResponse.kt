/*
 * Result of a creation call; both fields have defaults, so it can be built without arguments.
 */
package com.melnebex.drivekit.vehicle.manager

data class VehicleCreateResponse(val status: Boolean = false, val vehicleId: String = "")
