/*
 * Runs startup checks on backup and install state, in order. It records an uninstall event when
 * the backup preferences flag a restore, and records an install event once. It then logs when the
 * manifest disallows backup.
 */
package com.melnebex.drivekit.core.diagnosis

import android.content.Context
import android.content.pm.ApplicationInfo

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils

internal suspend fun BackupStatusCheckCoroutine() {
    val appContext = DriveKit.applicationContext

    // Restore check
    val sharedPreferences = appContext.getSharedPreferences("DriveKitBackupPrefs", Context.MODE_PRIVATE)
    // The restore flag lives in its own "DriveKitBackupPrefs" file, and a missing key defaults to
    // false, so no event is recorded.
    if (sharedPreferences.getBoolean("DriveKit_isBackupRestored", false)) {
        SdkDiagnosis.recordUninstallEvent()
    }

    if (!DriveKitSharedPreferencesUtils.getBoolean("drivekit-is-install-date-computed", false)) {
        SdkDiagnosis.recordInstallEvent()
        // Setting the flag right after recording keeps later runs from recording another install
        // event.
        DriveKitSharedPreferencesUtils.setBoolean("drivekit-is-install-date-computed", true)
    }

    // Check if backup is disabled for the app
    val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
    // A cleared FLAG_ALLOW_BACKUP bit means the application opted out of backup.
    val isBackupDisabled = (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_ALLOW_BACKUP) == 0
    if (isBackupDisabled) {
        DriveKitLog.i("DriveKit Core", "Backup is disabled")
    }
}
