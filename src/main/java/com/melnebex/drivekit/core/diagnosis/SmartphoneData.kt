/*
 * Holds device, app, OS and SDK descriptors as strings. Each omitted argument defaults to a
 * SmartphoneDataUtils lookup done at construction, with build number and OS version converted
 * through toString.
 */
package com.melnebex.drivekit.core.diagnosis

import com.melnebex.drivekit.core.utils.SmartphoneDataUtils

data class SmartphoneData (
        val phoneModel: String = SmartphoneDataUtils.getDeviceName(),
        val appBuildNumber: String = SmartphoneDataUtils.getAppBuildNumber().toString(),
        val appVersion: String = SmartphoneDataUtils.getAppVersionName(),
        val osVersion: String = SmartphoneDataUtils.getOsVersion().toString(),
        val osType: String = SmartphoneDataUtils.getOsType(),
        val sdkVersion: String = SmartphoneDataUtils.getSdkVersion()
)
