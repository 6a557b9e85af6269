/*
 * Pairs a mode to activate for vehicleIdToActivate with a mode to deactivate for
 * vehicleIdToDeactivate; all four fields are required.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import java.io.Serializable

data class UpdateTwoDetectionModesVehicleRequest(
    val modeToActivate: DetectionMode,
    val modeToDeactivate: DetectionMode,
    val vehicleIdToActivate: String,
    val vehicleIdToDeactivate: String
) : Serializable
