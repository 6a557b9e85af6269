/*
 * Handles the answer to the "drivekit-get-user-info" request. On success it replaces and saves the
 * cached user info, then passes a copy to the pending UserInfoListener. On error it logs the
 * failure and passes null with FAILED_TO_SYNC_USER_INFO_CACHE_ONLY.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class GetUserInfoRequestListener :
    RequestListener<Any>(GetUserInfoResponse::class.java) {

    /**
     * Set by DriveKitUserInfo.synchronizeUserInfo and cleared by the callback itself; null means
     * no caller is waiting for a result.
     */
    var listener: UserInfoListener? = null

    override fun onResponse(data: Any) {
        (data as GetUserInfoResponse).let {
            DriveKitUserInfo.userInfo = UserInfo(it.firstname, it.lastname, it.pseudo)
            DriveKitUserInfo.saveUserInfo()
            listener?.onUserInfoReceived(UserInfoGetStatus.SUCCESS, UserInfo(it.firstname, it.lastname, it.pseudo))
        }
    }

    override fun onErrorResponse(
        statusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e("DriveKit Core", "Failed to retrieve user info : $statusCode, errorType : $errorType and message : $message")
        listener?.onUserInfoReceived(UserInfoGetStatus.FAILED_TO_SYNC_USER_INFO_CACHE_ONLY, null)
    }
}
