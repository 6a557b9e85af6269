/*
 * Like the car request but without liteConfig; the mode and type are strings, and dqIndex may be
 * null.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class CreateTruckVehicleRequest(val detectionMode: String, val dqIndex: String?, val name: String, val vehicleType: String) : Serializable
