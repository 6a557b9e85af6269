/*
 * Holds one detection mode typed as DetectionMode, not as a string like the create requests.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import java.io.Serializable

data class UpdateDetectionModeVehicleRequest(val detectionMode: DetectionMode) : Serializable
