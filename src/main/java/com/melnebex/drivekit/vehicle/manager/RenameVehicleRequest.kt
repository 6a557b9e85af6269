/*
 * Serializable holder of a single name, which cannot be null.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class RenameVehicleRequest(val name: String) : Serializable
