/*
 * Serializable pairing of a version label with its dqIndex; neither may be null.
 */
package com.melnebex.drivekit.vehicle.picker

import java.io.Serializable

data class VehicleVersion(val version: String, val dqIndex: String) : Serializable
