/*
 * Base characteristics plus an optional ptac value, which defaults to null.
 */
package com.melnebex.drivekit.vehicle.picker

import java.io.Serializable

data class TruckCharacteristics(val base: VehicleBaseCharacteristics, val ptac: Double? = null) : Serializable
