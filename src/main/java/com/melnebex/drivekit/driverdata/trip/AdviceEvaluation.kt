/*
 * A user's evaluation and feedback on a piece of advice, with an optional comment.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class AdviceEvaluation(val evaluation: Int, val feedback: Int, val comment: String?) : Serializable
