/*
 * Stores long values in a private preferences file that the backup agent copies, and tells the
 * system backup service after each write that data changed. When a restore finishes, a flag is
 * written to a second preferences file that the agent does not back up, and an uninstall event is
 * recorded if diagnosis is running. Both objects are created lazily from
 * DriveKit.applicationContext, so that context must be set before first use.
 */
package com.melnebex.drivekit.core.backup

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.diagnosis.SdkDiagnosis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object BackupHelper {

    /**
     * The agent registers this same name with its preferences backup helper, so renaming it
     * changes which file is backed up.
     */
    internal const val PreferencesName = "DriveKitBackup"

    internal val preferences: SharedPreferences by lazy {
        DriveKit.applicationContext.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE)
    }

    private val backupManager: BackupManager by lazy {
        BackupManager(DriveKit.applicationContext)
    }

    internal fun markBackupRestored(context: Context) {
        context.getSharedPreferences("DriveKitBackupPrefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("DriveKit_isBackupRestored", true)
            .apply()
        if (SdkDiagnosis.isRunning) {
            SdkDiagnosis.recordUninstallEvent()
        }
    }

    /**
     * Returns null when the key is absent, so a stored 0 can be told apart from no value.
     */
    suspend fun getLong(key: String): Long? {
        return if (withContext(Dispatchers.IO) {
                preferences.contains(key)
            }) {
            preferences.getLong(key, 0)
        } else {
            null
        }
    }

    suspend fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
        // Asks the system to schedule a backup pass so the new value is included.
        backupManager.dataChanged()
    }
}
