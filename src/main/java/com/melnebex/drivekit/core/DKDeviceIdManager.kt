/*
 * Builds and keeps a device identifier in the "dk_device" preferences: a saved suite name (OS
 * type, manufacturer, model and OS version joined by "/") followed by a first-use creation
 * timestamp. The suite name is computed and saved on first read, so later reads stay stable even
 * if device info changes. checkSuiteName compares fresh device info with the saved suite name and,
 * on a change, keeps the old id as previousDeviceId and stores the new name. checkBrokenDeviceIds
 * marks sensors unreliable when the current id is in a given list.
 */
package com.melnebex.drivekit.core

import android.content.Context
import android.content.SharedPreferences
import com.melnebex.drivekit.core.utils.SmartphoneDataUtils

internal class DKDeviceIdManager {

    private val SEPARATOR = "/"

    private val sharedPrefs: SharedPreferences = DriveKit.applicationContext.getSharedPreferences("dk_device", Context.MODE_PRIVATE)

    private fun buildSuiteName(): String {
        val os = SmartphoneDataUtils.getOsType()
        val manufacturer = SmartphoneDataUtils.getManufacturer()
        val model = SmartphoneDataUtils.getModel()
        val version = SmartphoneDataUtils.getOsVersion()
        return os + SEPARATOR + manufacturer + SEPARATOR + model + SEPARATOR + version
    }

    private fun buildCreationDate(): Long {
        // Zero means no date has been stored yet, so the first call saves the current time and
        // every later call returns that same value.
        var creationLong: Long = sharedPrefs.getLong("creation_date", 0)
        if (creationLong == 0L) {
            creationLong = System.currentTimeMillis()
            sharedPrefs.edit().putLong("creation_date", creationLong).apply()
        }
        return creationLong
    }

    private val localSuiteName: String?
        get() = sharedPrefs.getString("suite_name", null)

    private fun saveSuiteName(suiteName: String) {
        sharedPrefs.edit().putString("suite_name", suiteName).apply()
    }

    private fun buildDeviceId(): String {
        // The saved name wins over live device info, so a changed device keeps its id until
        // checkSuiteName runs.
        val suiteName = localSuiteName ?: buildSuiteName().apply {
            saveSuiteName(this)
        }
        return suiteName + SEPARATOR + buildCreationDate()
    }

    var deviceId: String
        get() = buildDeviceId()
        set(value) {
            // Only the suite name is stored; reading deviceId back yields this value plus "/" and
            // the creation date.
            saveSuiteName(value)
        }

    var previousDeviceId: String?
        get() = sharedPrefs.getString("previous_device_id", null)
        set(value) {
            sharedPrefs.edit().putString("previous_device_id", value).apply()
        }

    var sensorsReliable: Boolean
        get() = sharedPrefs.getBoolean("sensors_reliable", true)
        set(value) {
            sharedPrefs.edit().putBoolean("sensors_reliable", value).apply()
        }

    internal fun checkBrokenDeviceIds(ids: List<String>) {
        sensorsReliable = !ids.contains(deviceId)
    }

    internal fun checkSuiteName() {
        val suiteName = buildSuiteName()
        val localSuiteName = localSuiteName
        // A null or blank saved name means nothing was stored yet, so there is no earlier id to
        // retire; buildDeviceId saves the name on first read.
        if (suiteName != localSuiteName && !localSuiteName.isNullOrBlank()) {
            DriveKitLog.i("DriveKit Core", "Device info has been changed from ($localSuiteName) to ($suiteName)")
            // Must run before the next assignment, which replaces the saved suite name that
            // deviceId is built from.
            previousDeviceId = deviceId
            deviceId = suiteName
            // The new id has not been checked against the broken list, so the earlier flag no
            // longer applies.
            sensorsReliable = true
        }
    }

}
