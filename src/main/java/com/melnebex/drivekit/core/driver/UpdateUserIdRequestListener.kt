/*
 * Handles the server's answer to a userId update. Success saves the returned id and reports
 * UPDATED, while an error is mapped from its HTTP status to an UpdateUserIdStatus and reported
 * with a null id.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class UpdateUserIdRequestListener : RequestListener<Any>(UpdateUserIdResponse::class.java) {
    override fun onResponse(data: Any) {
        (data as UpdateUserIdResponse).let {
            DriveKitLog.i("DriveKit Core", "userId successfully updated")
            DriveKitUserIdManager.updateLocalUserId(it.userId)
            DriveKitListenerManager.userIdUpdateStatus(UpdateUserIdStatus.UPDATED, it.userId)
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Core",
            "Update userId request failed with status code $statusCode and message : $message"
        )
        // Only 400, 409 and 500 are treated as final. A 401, or any other code such as 503, gives
        // SAVED_FOR_REPOST.
        val status: UpdateUserIdStatus = when (statusCode) {
            400 -> UpdateUserIdStatus.FAILED_TO_UPDATE
            401 -> UpdateUserIdStatus.SAVED_FOR_REPOST
            409 -> UpdateUserIdStatus.ALREADY_USED
            500 -> UpdateUserIdStatus.FAILED_TO_UPDATE
            else -> UpdateUserIdStatus.SAVED_FOR_REPOST
        }

        // For final statuses, removeNetworkTask is called with the update tag; SAVED_FOR_REPOST
        // leaves the task in place.
        if (status != UpdateUserIdStatus.SAVED_FOR_REPOST) {
            NetworkingTaskManager.removeNetworkTask("drivekit-update-user-id")
        }

        DriveKitListenerManager.userIdUpdateStatus(status, null)
    }
}
