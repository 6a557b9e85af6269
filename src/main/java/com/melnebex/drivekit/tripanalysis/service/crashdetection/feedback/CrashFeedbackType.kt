package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import java.io.Serializable

enum class CrashFeedbackType {
    NO_CRASH, CRASH_CONFIRMED, NO_FEEDBACK
}

enum class CrashFeedbackSeverity {
    NONE, MINOR, CRITICAL
}

data class CrashDetectionFeedbackResponse(val message: String?) : Serializable

/**
 * Told of the feedback alert's countdown, in seconds, and of its end without an answer.
 */
interface DKCrashFeedbackListener {
    fun onProgress(currentStep: Int, totalStep: Int)
    fun timeoutReached()
}
