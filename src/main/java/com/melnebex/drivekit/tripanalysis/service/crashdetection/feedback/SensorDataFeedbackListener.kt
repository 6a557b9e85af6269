/*
 * Sends a NO_FEEDBACK, severity NONE feedback once the crash's sensor data is ready. Its
 * TimeoutFeedbackListener callback ends the alert.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import java.util.Date

internal class SensorDataFeedbackListener(private val crashInfo: DKCrashInfo, private val userListener: TimeoutFeedbackListener) :
    CrashFeedbackManager.SensorDataListener {
    override fun onSensorDataBuilt(sensorData: FeedbackSensorData) {
        // The feedback is stamped with the current time, not with the crash time.
        val feedbackData = CrashDetectionFeedbackData(
            crashInfo.crashId, Date(),
            CrashFeedbackType.NO_FEEDBACK,
            CrashFeedbackSeverity.NONE,
            sensorData.reduceAccuracy()
        )
        CrashFeedbackManager.postCrashFeedback(
            crashInfo,
            feedbackData,
            userListener
        )
    }
}
