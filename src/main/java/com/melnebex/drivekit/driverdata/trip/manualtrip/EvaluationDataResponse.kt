/*
 * Serializable holder of an integer evaluation and an optional, nullable comment.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import java.io.Serializable

internal data class EvaluationDataResponse(
    val evaluation: Int,
    val comment: String?
): Serializable
