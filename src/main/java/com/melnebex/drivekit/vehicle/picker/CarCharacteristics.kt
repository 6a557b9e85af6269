/*
 * Serializable wrapper around VehicleBaseCharacteristics that adds no field of its own.
 */
package com.melnebex.drivekit.vehicle.picker

import java.io.Serializable

data class CarCharacteristics(val base: VehicleBaseCharacteristics) : Serializable
