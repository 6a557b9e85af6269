/*
 * Pairs a name and an id with full VehicleCharacteristics; all three are required.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class CreateCustomCarVehicleRequest(val name: String, val id: String, val characteristics: VehicleCharacteristics) : Serializable
