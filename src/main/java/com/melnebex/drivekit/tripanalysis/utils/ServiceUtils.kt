/*
 * Leaves the foreground state and removes its notification, picking the stopForeground overload
 * that the device's API level supports.
 */
package com.melnebex.drivekit.tripanalysis.utils

import android.app.Service
import android.os.Build

fun Service.stopForegroundCompat() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        stopForeground(true)
    else
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
}
