/*
 * A battery level plus the beacon's UUID, major, minor and optional code.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class UpdateBeaconBatteryLevelRequest(val batteryLevel: Int, val major: Int, val minor: Int, val proximityUuid: String, val code: String?) : Serializable
