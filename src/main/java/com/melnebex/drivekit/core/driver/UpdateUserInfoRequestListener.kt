/*
 * Turns the user info PUT answer into a boolean for the pending DriverBooleanListener. Any parsed
 * response gives true, and any error is logged and gives false.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

internal class UpdateUserInfoRequestListener :
    RequestListener<Any>(object : TypeToken<UpdateDriverInfosResponse>() {}.type) {

    var listener: DriverBooleanListener? = null

    override fun onResponse(data: Any) {
        (data as UpdateDriverInfosResponse)
        listener?.onResult(true)
    }

    override fun onErrorResponse(
        statusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e(
            "DriveKit Core",
            "Update user information request failed with status code $statusCode and message : $message"
        )
        listener?.onResult(false)
    }
}
