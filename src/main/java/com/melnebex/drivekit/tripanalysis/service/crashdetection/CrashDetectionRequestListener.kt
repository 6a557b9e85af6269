/*
 * Turns crash-upload request callbacks into calls on CrashResponseListener. A successful response
 * is passed through as is, and any error is reported as null. The listener is always notified
 * first, and a 403 or 422 status then also triggers a refresh of access rights.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class CrashDetectionRequestListener(private val listener: CrashDetectionManager.CrashResponseListener) : RequestListener<CrashDetectionResponse>(CrashDetectionResponse::class.java) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Trip Analysis", "CrashDetection request failed with status code $statusCode and message : $message")
        listener.receivedContent(null)
        if(statusCode == 403 || statusCode == 422){
            DriveKitAccess.updateAccessRights()
        }
    }

    override fun onResponse(response: CrashDetectionResponse) {
        DriveKitLog.i("DriveKit Trip Analysis", "Crash data successfully sent")
        listener.receivedContent(response)
    }
}
