/*
 * Applies a manual trip's condition edit to the local database once the server has accepted it. On
 * success, the stored trip gets a new ConditionData built from the request and is saved. If no
 * local trip is found, that step is skipped, yet SUCCESS is still reported. On error, nothing is
 * written locally and the status code alone picks the result.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ConditionData
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.DKWeather
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.ManualTripEditConditionRequestListener
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

internal class EditConditionDataListener(
    val tripId: String,
    val conditionDataRequest: ConditionDataRequest,
    val listener: ManualTripEditConditionRequestListener
)
    : RequestListener<OkResponse>(object : TypeToken<OkResponse>() {}.type){
    override fun onResponse(response: OkResponse) {
        DriveKitDriverData.coroutineScope.launch {
            val dbTrip = DbTripAccess.findManualTrip(tripId).executeOneKtx()

            dbTrip?.let {

                // Null day-time and week-day flags become false, so a request with dayTimeTrip =
                // null stores false rather than keeping the old value. Weather and context go
                // through DKWeather.from and Context.getEnum.
                it.conditionData = ConditionData(
                    conditionDataRequest.dayTimeTrip ?: false,
                    conditionDataRequest.weekDay ?: false,
                    DKWeather.from(conditionDataRequest.weather),
                    Context.getEnum(conditionDataRequest.context)
                )
                DbTripAccess.saveManualTripKtx(it)
            }
            listener.onResult(ManualTripEditStatus.SUCCESS)
        }

    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to edit manual trip $tripId condition with status code : $statusCode, errorType : $errorType and message : $message")
        // 404 maps to TRIP_NOT_FOUND and any other status to FAILED. Unlike onResponse, this runs
        // directly in the callback without launching in the coroutine scope.
        listener.onResult( if (statusCode == 404)  ManualTripEditStatus.TRIP_NOT_FOUND else ManualTripEditStatus.FAILED)
    }
}
