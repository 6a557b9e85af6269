/*
 * Receives the driver profile request result, deserialized as DriverProfileResponse, converts it,
 * saves it through DriveKitDriverData and then reports a ProfileStatus to resultCallback. Failed
 * requests are logged and turned into a status instead. The callback must be set before the
 * request completes; if it is null, the profile is still saved but no status is reported.
 */
package com.melnebex.drivekit.driverdata.driverprofile

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.google.gson.reflect.TypeToken

/**
 * Synchronize driver profile.
 */
class DriverProfileSyncListener : RequestListener<Any?>(object : TypeToken<DriverProfileResponse>() {}.type) {

    var resultCallback: ((ProfileStatus) -> Unit)? = null

    override fun onResponse(response: Any?) {
        // A null response and a null conversion result both lead to ERROR below, because the
        // return inside let skips that fallback only on success.
        val driverProfile = (response as DriverProfileResponse?)?.toDriverProfile()
        driverProfile?.let {
            DriveKitDriverData.saveDriverProfile(driverProfile)
            resultCallback?.invoke(ProfileStatus.SUCCESS)
            return
        }
        resultCallback?.invoke(ProfileStatus.ERROR)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to synchronize driver profile with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // The order matters: a FORBIDDEN error gives FORBIDDEN_ACCESS even if its status code is
        // 400, and only other 400 responses mean NO_PROFILE_YET.
        when {
            errorType == RequestError.FORBIDDEN -> resultCallback?.invoke(ProfileStatus.FORBIDDEN_ACCESS)
            statusCode == 400 -> resultCallback?.invoke(ProfileStatus.NO_PROFILE_YET)
            else -> resultCallback?.invoke(ProfileStatus.ERROR)
        }
    }

}
