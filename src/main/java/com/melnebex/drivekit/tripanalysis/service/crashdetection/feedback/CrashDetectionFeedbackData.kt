/*
 * Serializable payload for one crash feedback: the crash ID, the date, the user's feedback type,
 * the severity and the GPS sensor samples. postCrashFeedback sends it as the request body.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import java.io.Serializable
import java.util.Date

data class CrashDetectionFeedbackData(val crashId: String,
                                      val date: Date,
                                      val feedback: CrashFeedbackType,
                                      val severity: CrashFeedbackSeverity,
                                      val gps: FeedbackSensorData): Serializable {


}
