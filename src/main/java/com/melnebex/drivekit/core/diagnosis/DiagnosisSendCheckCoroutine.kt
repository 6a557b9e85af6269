/*
 * Decides whether to request a log file. Once a last update exists, it waits more than a day;
 * before that, it waits for SdkDiagnosis.randomDelay after first init.
 */
package com.melnebex.drivekit.core.diagnosis

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils

internal suspend fun DiagnosisSendCheckCoroutine() {
    if (DriveKitSharedPreferencesUtils.contains("drivekit-diagnosis-last-update")) {
        val diff = System.currentTimeMillis() - DriveKitSharedPreferencesUtils.getLong("drivekit-diagnosis-last-update")
        // One day in milliseconds
        if (diff > 86400000L) {
            SdkDiagnosis.onLogFileRequested()
        }
    } else {
        val randomDelay = SdkDiagnosis.randomDelay
        val diff = System.currentTimeMillis() - DriveKitSharedPreferencesUtils.getLong("drivekit-first-init-date")
        if (diff > randomDelay) {
            SdkDiagnosis.onLogFileRequested()
        }
    }
}
