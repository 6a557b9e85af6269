/*
 * Phone-unlock distraction figures for a trip with an overall score. The sub-scores and the call
 * list may be absent.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class DriverDistraction(
    val nbUnlock: Int,
    val durationUnlock: Double,
    val durationPercentUnlock: Double,
    val distanceUnlock: Double,
    val distancePercentUnlock: Double,
    val score: Double,
    val scoreUnlock: Double?,
    val scoreCall: Double?,
    val calls: List<CallData>?
) : Serializable
