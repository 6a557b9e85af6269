/*
 * Single-method callback, usable as a lambda, run when the permission screens finish.
 */
package com.melnebex.drivekit.permissionsutils

fun interface PermissionViewListener {
    fun onFinish()
}
