/*
 * Car creation data; the detection mode and vehicle type are strings, and dqIndex may be null.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class CreateCarVehicleRequest(val liteConfig: Boolean, val detectionMode: String, val dqIndex: String?, val name: String, val vehicleType: String) : Serializable
