/*
 * A trip evaluation as received; both fields are optional.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class EvaluationData(val evaluation: Int?, val comment: String?) : Serializable
