/*
 * Accepts a response only if safety is present with score at most 10, and eco-driving, when
 * present, also at most 10.
 */
package com.melnebex.drivekit.tripanalysis.utils

import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse

fun PostGenericResponse.hasValidScores(): Boolean {
    val safetyValid = safety != null && safety.safetyScore <= 10
    return if (ecoDriving != null) {
        safetyValid && (ecoDriving.score <= 10)
    } else {
        safetyValid
    }
}
