/*
 * Handles the server's reply to a manual-trip delete request and keeps the local trip database in
 * step with it. On success, the local copy is removed before the caller hears SUCCESS. On error,
 * the result depends on the status code and on whether the trip exists locally. Both callbacks run
 * their work in DriveKitDriverData.coroutineScope, so the caller's result arrives after the
 * database work finishes.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.ManualTripDeleteRequestListener
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

internal class DeleteManualTripListener(val tripId: String, val listener: ManualTripDeleteRequestListener) :
    RequestListener<OkResponse>(object : TypeToken<OkResponse>() {}.type) {

    override fun onResponse(response: OkResponse) {
        DriveKitDriverData.coroutineScope.launch {
            // Deleting before notifying means a caller that reloads trips on SUCCESS no longer
            // sees this one.
            DbTripAccess.deleteManualTripKtx(tripId)
            listener.onResult(ManualTripDeleteStatus.SUCCESS)
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitDriverData.coroutineScope.launch {
            // A 404 still counts as a success when the trip is only known locally
            if (statusCode == 404) {
                val dbTrip = DbTripAccess.findManualTrip(tripId).executeOneKtx()
                if (dbTrip != null) {
                    DbTripAccess.deleteManualTripKtx(tripId)
                    listener.onResult(ManualTripDeleteStatus.SUCCESS)
                } else {
                    DriveKitLog.e("DriveKit Driver Data", "Failed to delete manual trip $tripId with status code : $statusCode, errorType : $errorType and message : $message")
                    // Neither the server nor the local database knows the trip, so the caller gets
                    // TRIP_NOT_FOUND rather than FAILED.
                    listener.onResult(ManualTripDeleteStatus.TRIP_NOT_FOUND)
                }
            } else {
                DriveKitLog.e("DriveKit Driver Data", "Failed to delete manual trip $tripId with status code : $statusCode, errorType : $errorType and message : $message")
                // Any other status, such as 500, leaves the local trip untouched and reports
                // FAILED.
                listener.onResult(ManualTripDeleteStatus.FAILED)
            }
        }

    }
}
