/*
 * Functional callback reporting whether a user info update succeeded.
 */
package com.melnebex.drivekit.core.driver

fun interface UpdateUserInfoQueryListener {
    fun onResponse(success: Boolean)
}
