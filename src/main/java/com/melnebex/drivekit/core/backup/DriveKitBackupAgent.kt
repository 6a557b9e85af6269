/*
 * Backup agent that registers the BackupHelper preferences file so the system backs it up and
 * restores it. After a restore it marks the backup as restored and logs it.
 */
package com.melnebex.drivekit.core.backup

import android.app.backup.BackupAgentHelper
import android.app.backup.SharedPreferencesBackupHelper
import com.melnebex.drivekit.core.DriveKitLog

internal open class DriveKitBackupAgent: BackupAgentHelper() {

    override fun onCreate() {
        super.onCreate()
        // BACKUP_KEY labels this helper's data in the backup set, so restoring only finds entries
        // stored under the same key.
        addHelper(BACKUP_KEY, SharedPreferencesBackupHelper(this, BackupHelper.PreferencesName))
    }

    override fun onRestoreFinished() {
        super.onRestoreFinished()
        BackupHelper.markBackupRestored(applicationContext)
        DriveKitLog.i("DriveKit Core", "Backup restoration finished")
    }

    companion object {
        private const val BACKUP_KEY = "dkBackup"
    }
}
