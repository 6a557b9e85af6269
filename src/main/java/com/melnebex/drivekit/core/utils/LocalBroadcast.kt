/*
 * Gives the module one shared local broadcast manager, so receivers registered here get the
 * intents sent here inside this app process.
 */
package com.melnebex.drivekit.core.utils

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.melnebex.drivekit.core.DriveKit

internal object LocalBroadcast {

    /**
     * Lazy, so the manager is only fetched on first use, from DriveKit's application context.
     */
    private val broadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(DriveKit.applicationContext)
    }

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        broadcastManager.registerReceiver(receiver, filter)
    }

    fun sendBroadcast(intent: Intent) {
        broadcastManager.sendBroadcast(intent)
    }
}
