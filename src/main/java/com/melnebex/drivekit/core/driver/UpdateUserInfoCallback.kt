/*
 * Clears the pending listener so the next update sends its own request. On success it writes this
 * callback's names into the local cache, then answers the caller.
 */
package com.melnebex.drivekit.core.driver

internal class UpdateUserInfoCallback(
    val firstname: String?,
    val lastname: String?,
    val pseudo: String?,
    val listener: UpdateUserInfoQueryListener
) : DriverBooleanListener {
    override fun onResult(result: Boolean) {
        val driverUserInfoListener = DriveKitUserInfo.requestUpdateUserInfoListener
        driverUserInfoListener.listener = null
        if (result) {
            DriveKitUserInfo.updateLocalUserInfo(firstname, lastname, pseudo)
        }
        listener.onResponse(result)
    }
}
