/*
 * Version labels and dqIndex values kept as two separate lists, both empty by default.
 */
package com.melnebex.drivekit.vehicle.picker

data class VehicleVersionsResponse(val versions: List<String> = listOf(), val dqIndexes: List<String> = listOf())
