/*
 * Captures the screen-lock and call state at the moment a fix arrives, so both can be stored with
 * the fix.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.app.KeyguardManager
import android.content.Context
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState

/**
 * The phone's state when a fix arrives: screen lock and call.
 */
internal class LocationContext(val screenLocked: Boolean, val callState: CrashDetectionCallState) {
    companion object {
        /**
         * The screen counts as unlocked when the keyguard service is unavailable. A call in
         * progress gives CALLING with its audio system name, and NO_CALL covers both no call and
         * no call monitor.
         */
        fun current(): LocationContext {
            val keyguard = DriveKit.applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
            val call = TripRecorderManager.phoneCallMonitor?.currentCall
            return LocationContext(
                keyguard?.isKeyguardLocked == true,
                call?.let { CrashDetectionCallState.CALLING(it.audioSystem.name) } ?: CrashDetectionCallState.NO_CALL
            )
        }
    }
}
