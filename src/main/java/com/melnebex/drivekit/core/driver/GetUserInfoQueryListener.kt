/*
 * Functional callback that gives a fetch status and user info, which may be null.
 */
package com.melnebex.drivekit.core.driver

fun interface GetUserInfoQueryListener {
    fun onResponse(status: UserInfoGetStatus, userInfo: UserInfo?)
}
