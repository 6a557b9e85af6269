/*
 * Success listener for AutoStartManager's transition request; it only logs that transitions are
 * active.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import com.melnebex.drivekit.core.DriveKitLog

internal object TransitionActivatedCallback: (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        DriveKitLog.i("DriveKit Trip Analysis", "Auto start mode transition activated")
    }
}
