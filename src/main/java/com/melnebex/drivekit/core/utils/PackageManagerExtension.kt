/*
 * Lets callers pass plain int flags for package lookups on any Android version, picking the call
 * form by the running SDK level.
 */
package com.melnebex.drivekit.core.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

internal fun PackageManager.getApplicationInfoCompat(packageName: String, flags: Int): ApplicationInfo {
    // Below Android 13 (TIRAMISU) the int overload is used; from 13 on the flags are widened and
    // wrapped, e.g. 0 becomes ApplicationInfoFlags.of(0L).
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        getApplicationInfo(packageName, flags)
    } else {
        getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags.toLong()))
    }
}

internal fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int): PackageInfo {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, flags)
    } else {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    }
}
