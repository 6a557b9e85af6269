/*
 * Internal callback that receives a fetch status along with user info that may be null.
 */
package com.melnebex.drivekit.core.driver

internal interface UserInfoListener {
    fun onUserInfoReceived(status: UserInfoGetStatus, info: UserInfo?)
}
