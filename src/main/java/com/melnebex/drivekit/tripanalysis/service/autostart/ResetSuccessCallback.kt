/*
 * Success listener for removeAllGeofences that logs the removal and ignores its Void result.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import com.melnebex.drivekit.core.DriveKitLog

internal object ResetSuccessCallback : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        DriveKitLog.i("DriveKit Trip Analysis", "Geofence successfully reset")
    }
}
