/*
 * A trip evaluation to send: the score is required and the comment is optional.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class EvaluationDataRequest(val evaluation: Int, val comment: String?) : Serializable
