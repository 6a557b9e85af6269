/*
 * Turns the server's reply to a mark-as-read request into a MessageMarkAsReadStatus and passes it
 * to the MarkMessageAsReadCallback. Any reply that parses as OkResponse counts as success.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

internal class MarkMessageAsReadListener(listener: MarkMessageAsReadCallback) : RequestListener<OkResponse>(object : TypeToken<OkResponse>() {}.type) {

    private val callback = listener as MessageMarkAsReadListener

    override fun onResponse(response: OkResponse) {
        callback.onMessageMarkAsReadStatus(MessageMarkAsReadStatus.SUCCESS)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Coaching", "Failed to mark message as read with status code : $statusCode, errorType : $errorType and message : $message")

        // Two status codes have their own values: 403 gives INVALID_MESSAGE_ID and 404 gives
        // MESSAGE_NOT_FOUND. Any other code, for example 500, gives ERROR.
        val status = when (statusCode) {
            403 -> { MessageMarkAsReadStatus.INVALID_MESSAGE_ID }
            404 -> { MessageMarkAsReadStatus.MESSAGE_NOT_FOUND }
            else -> { MessageMarkAsReadStatus.ERROR }
        }

        callback.onMessageMarkAsReadStatus(status)
    }
}
