/*
 * Relays the system's boot-completed broadcast to every listener in the shared companion list, but
 * only while a DriveKit user is connected; other actions and a null intent fall through the when
 * and do nothing.
 */
package com.melnebex.drivekit.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.utils.DKWeakList

internal class BootReceiver : BroadcastReceiver() {

    companion object {
        val listeners = DKWeakList<BootListener>()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                if (DriveKit.isUserConnected()) {
                    listeners.forEach { bootListener ->
                        bootListener.onBoot()
                    }
                }
            }
        }
    }
}
