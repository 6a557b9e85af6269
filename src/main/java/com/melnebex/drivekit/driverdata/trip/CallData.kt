/*
 * One phone call during a trip: start and end, duration and distance in two fields each, status,
 * audio route details and whether the call was forbidden.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class CallData(
    val start: Double,
    val end: Double,
    val durationS: Int,
    val duration: Int,
    val distanceM: Int,
    val distance: Int,
    val status: String,
    val audioSystem: String,
    val audioInput: String?,
    val audioOutput: String?,
    val audioName: String?,
    val bluetoothClass: Int,
    val forbidden: Boolean
) : Serializable
