/*
 * Turns an internal driver profile sync outcome into a public status plus profile pair and hands
 * it to the supplied callback. Because it is a function value, calling it with a ProfileStatus
 * leads to exactly one callback call.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.driverdata.driverprofile.DKDriverProfile
import com.melnebex.drivekit.driverdata.driverprofile.DKDriverProfileStatus
import com.melnebex.drivekit.driverdata.driverprofile.ProfileStatus

/**
 * This class handle the driver profile result request.
 */
class DriverProfileSyncLambda(private val callback: (DKDriverProfileStatus, DKDriverProfile?) -> Unit) :
    (ProfileStatus) -> Unit {

    override fun invoke(
        profileStatus: ProfileStatus
    ) {
        val requestSyncDriverProfileListener = DriveKitDriverData.requestSyncDriverProfileListener
        var driverProfile: DKDriverProfile? = null
        // Detaches this result callback from the shared sync listener before anything is reported.
        requestSyncDriverProfileListener.resultCallback = null
        when (profileStatus) {
            ProfileStatus.SUCCESS -> {
                driverProfile = DriveKitDriverData.getDriverProfile()
                callback(DKDriverProfileStatus.SUCCESS, driverProfile)
            }
            // On error the cached profile, which may be null, is still returned, marked as cache
            // only.
            ProfileStatus.ERROR -> {
                driverProfile = DriveKitDriverData.getDriverProfile()
                callback(
                    DKDriverProfileStatus.FAILED_TO_SYNC_DRIVER_PROFILE_CACHE_ONLY,
                    driverProfile
                )
            }
            // For these last two statuses driverProfile is never assigned, so the callback gets
            // null.
            ProfileStatus.NO_PROFILE_YET -> callback(
                DKDriverProfileStatus.NO_DRIVER_PROFILE_YET,
                driverProfile
            )
            ProfileStatus.FORBIDDEN_ACCESS -> callback(
                DKDriverProfileStatus.FORBIDDEN_ACCESS,
                driverProfile
            )
        }
    }
}
