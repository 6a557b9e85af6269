package com.melnebex.drivekit.core.diagnosis

import com.melnebex.drivekit.core.utils.SmartphoneDataUtils

/**
 * Every field defaults to the running device and app, so a no-argument instance describes the
 * current install.
 */
data class SmartphoneData (
        val phoneModel: String = SmartphoneDataUtils.deviceName,
        val appBuildNumber: String = SmartphoneDataUtils.appBuildNumber.toString(),
        val appVersion: String = SmartphoneDataUtils.appVersionName,
        val osVersion: String = SmartphoneDataUtils.osVersion.toString(),
        val osType: String = SmartphoneDataUtils.osType,
        val sdkVersion: String = SmartphoneDataUtils.sdkVersion
)
