/*
 * Builds a feedback with the type and severity the user chose, fills it with the crash's sensor
 * data and posts it with the user's wrapped listener.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis.FeedbackSentListenerWrapper
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import java.util.Date

/**
 * This class is in charge of listening sensorData, and send the feedback
 * with the listener binded to that class
 */
internal class SensorDataFeedbackSender(
    private val crashInfo: DKCrashInfo,
    private val feedbackType: CrashFeedbackType,
    private val feedbackSeverity: CrashFeedbackSeverity,
    private val userListener: FeedbackSentListenerWrapper
) :
    CrashFeedbackManager.SensorDataListener {
    /**
     * Called once sensor data is built. It copies the data with reduced coordinate and velocity
     * accuracy before posting.
     */
    override fun onSensorDataBuilt(sensorData: FeedbackSensorData) {
        // Date() stamps the send time. The type and severity are fixed when the sender is
        // constructed.
        val feedbackData = CrashDetectionFeedbackData(
            crashInfo.crashId, Date(),
            feedbackType,
            feedbackSeverity,
            sensorData.reduceAccuracy()
        )
        // The posting result reaches userListener through CrashFeedbackManager.
        CrashFeedbackManager.postCrashFeedback(
            crashInfo,
            feedbackData,
            userListener
        )
    }
}
