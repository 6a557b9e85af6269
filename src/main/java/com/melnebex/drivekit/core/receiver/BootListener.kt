/*
 * Callback invoked when a device boot is reported.
 */
package com.melnebex.drivekit.core.receiver

interface BootListener {
    fun onBoot()
}
