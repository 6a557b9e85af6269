/*
 * Broadcast receiver that passes the userId string extra to
 * DriveKitUserIdManager.updateLocalUserId. A null intent or a missing extra does nothing.
 */
package com.melnebex.drivekit.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.driver.DriveKitUserIdManager

internal class UpdateUserIdReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.getStringExtra("userId-key-extra")?.let { DriveKitUserIdManager.updateLocalUserId(it) }
    }
}
