/*
 * One piece of advice on a trip, with every field optional, including the user's evaluation if one
 * was given.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class TripAdviceData(
    val id: String?,
    val title: String?,
    val message: String?,
    val messageId: String?,
    val theme: String?,
    val adviceEvaluation: AdviceEvaluation?
) : Serializable
