/*
 * Internal callback that delivers a single boolean result from driver operations.
 */
package com.melnebex.drivekit.core.driver

internal interface DriverBooleanListener {
    fun onResult(result: Boolean)
}
