/*
 * Handles the access request reply. On success it hands the device ids to the device id check and
 * replaces the stored access rights; on failure it only logs.
 */
package com.melnebex.drivekit.core.access

import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class AccessResponseListener :
    RequestListener<Any?>(AccessResponse::class.java) {

    override fun onResponse(response: Any?) {
        // Relies on the class passed to the base listener, and any other type throws
        // ClassCastException.
        response as AccessResponse
        DriveKitLog.i("DriveKit Core", "Access request success")

        response.deviceIds?.let {
            DKDeviceIdManager().checkBrokenDeviceIds(it)
        }

        response.authorizedAccess?.let {
            // An empty list is ignored, so the previous rights stay in force rather than all
            // access being revoked.
            if (it.isNotEmpty()) {
                DriveKitAccess.updateAccessRights(it)
            }
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Core",
            "Access request failed with status code $statusCode and message : $message"
        )
    }
}
