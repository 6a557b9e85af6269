/*
 * Identifies a beacon by UUID, major and minor, with an optional unique id.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class BeaconIdentifier(val proximityUuid: String, val major: Int, val minor: Int, val uniqueId: String?) : Serializable
