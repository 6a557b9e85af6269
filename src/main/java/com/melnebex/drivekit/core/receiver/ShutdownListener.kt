/*
 * Callback invoked when a device shutdown is reported.
 */
package com.melnebex.drivekit.core.receiver

interface ShutdownListener {
    fun onShutdown()
}
