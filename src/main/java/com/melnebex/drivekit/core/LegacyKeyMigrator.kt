/*
 * Moves a plain-text preference into encrypted storage and deletes the plain copy; keys with no
 * stored value are skipped.
 */
package com.melnebex.drivekit.core

internal object LegacyKeyMigrator: (String) -> Unit {
    override fun invoke(key: String) {
        DriveKitSharedPreferencesUtils.getString(key)?.let {
            DriveKitSharedPreferencesUtils.encryptString(key, it)
            DriveKitSharedPreferencesUtils.remove(key)
        }
    }
}
