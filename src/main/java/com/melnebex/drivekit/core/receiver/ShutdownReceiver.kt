/*
 * Relays the system shutdown broadcast to each listener in the shared companion list when a
 * DriveKit user is connected; any other action, or a null intent, is ignored.
 */
package com.melnebex.drivekit.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.utils.DKWeakList

internal class ShutdownReceiver : BroadcastReceiver() {

    companion object {
        val listeners = DKWeakList<ShutdownListener>()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_SHUTDOWN -> {
                if (DriveKit.isUserConnected()) {
                    listeners.forEach { shutdownListener ->
                        shutdownListener.onShutdown()
                    }
                }
            }
        }
    }
}
