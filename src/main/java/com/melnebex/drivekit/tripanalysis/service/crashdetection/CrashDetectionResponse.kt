/*
 * Server reply to a crash upload. message is private, so only the other fields can be read outside
 * the class.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import java.io.Serializable
import java.util.Date

data class CrashDetectionResponse(
    private val message: String,
    val crashId: String,
    val date: Date,
    val status: CrashStatus,
    val probability: Short,
    val latitude: Double,
    val longitude: Double,
    val velocity: Double
): Serializable
