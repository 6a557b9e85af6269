/*
 * Final callback for a posted feedback. It reports the crash, feedback type and severity to the
 * trip listeners, then the status to the user listener, and only then wakes the service thread.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo

internal class FeedbackResultHandler
    (private val crashInfo: DKCrashInfo, private val feedbackData: CrashDetectionFeedbackData, private val userListener: CrashUserFeedbackListener) :
    CrashFeedbackCallback {

    override fun onFeedbackSent(status: CrashFeedbackStatus) {
        TripAnalysisConfig.tripListeners
            .crashFeedbackSent(crashInfo, feedbackData.feedback, feedbackData.severity)
        userListener.onFeedbackSent(status)
        // notify must be called while holding sensorLock's monitor. It releases the waiting
        // CrashFeedbackService thread, which stops the service.
        synchronized(CrashFeedbackManager.sensorLock) {
            CrashFeedbackManager.sensorLock.notify()
        }
    }
}
