/*
 * Clears the pending listener so that a later sync can queue a fresh request, then answers the
 * caller. info decides only the status; the data returned is always the local cache.
 */
package com.melnebex.drivekit.core.driver

internal class SynchronizeUserInfoCallback(val listener: GetUserInfoQueryListener) : UserInfoListener {
    override fun onUserInfoReceived(status: UserInfoGetStatus, info: UserInfo?) {
        val userInfoListener = DriveKitUserInfo.requestGetUserInfoListener
        userInfoListener.listener = null
        info?.let {
            listener.onResponse(UserInfoGetStatus.SUCCESS, DriveKitUserInfo.getLocalUserInfo())
        } ?: run {
            listener.onResponse(
                UserInfoGetStatus.FAILED_TO_SYNC_USER_INFO_CACHE_ONLY,
                DriveKitUserInfo.getLocalUserInfo()
            )
        }
    }
}
