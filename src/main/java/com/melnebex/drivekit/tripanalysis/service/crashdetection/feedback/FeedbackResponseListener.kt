/*
 * Turns the outcome of the crash-feedback network request into a CrashFeedbackStatus and hands it
 * to the FeedbackResultHandler, which finishes the alert.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus

internal class FeedbackResponseListener (private val listener: FeedbackResultHandler) :
    RequestListener<Any>(CrashDetectionFeedbackResponse::class.java) {

    override fun onResponse(obj: Any) {
        // The cast matches the response class passed to the RequestListener constructor. The
        // parsed body is not otherwise used.
        val response: CrashDetectionFeedbackResponse = obj as CrashDetectionFeedbackResponse

        DriveKitLog.i(
            "DriveKit Trip Analysis",
            "CrashDetectionFeedback request succeed"
        )

        listener.onFeedbackSent(CrashFeedbackStatus.SUCCESS)
    }

    override fun onErrorResponse(
        networkErrorStatusCode: Int, errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "CrashDetectionFeedback request failed with status code $networkErrorStatusCode and message : $message"
        )

        // Maps the error code to a status: 403 gives CRASH_NOT_RELATED_TO_USER, 404 gives
        // CRASH_NOT_FOUND, and any other code, such as 500, gives FAILED.
        listener.onFeedbackSent(
            when (networkErrorStatusCode) {
                403 -> CrashFeedbackStatus.CRASH_NOT_RELATED_TO_USER
                404 -> CrashFeedbackStatus.CRASH_NOT_FOUND
                else -> CrashFeedbackStatus.FAILED
            }
        )

    }
}
