/*
 * Handles the server's reply to an evaluation edit for one trip and reports an AutoTripEditStatus
 * to the caller's listener. On a successful response it launches a coroutine on the driver-data
 * scope. That coroutine copies the requested evaluation and comment into the locally stored trip,
 * saves the trip, then reports SUCCESS. On an error response it logs the failure and maps the HTTP
 * code to a status.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.EvaluationData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.AutoTripEditEvaluationRequestListener
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

internal class EditEvaluationRequestListener(
    private val tripId: String,
    private val evaluationDataRequest: EvaluationDataRequest,
    private val listener: AutoTripEditEvaluationRequestListener
) : RequestListener<OkResponse>(object :
    TypeToken<OkResponse>() {}.type) {
    override fun onResponse(response: OkResponse) {
        DriveKitDriverData.coroutineScope.launch {
            // If the trip is not in the local database, the write is skipped but SUCCESS is still
            // reported, because the server call itself succeeded.
            DbTripAccess.findTrip(tripId).executeOneKtx()?.let {
                it.evaluationData = EvaluationData(evaluationDataRequest.evaluation, evaluationDataRequest.comment)
                DbTripAccess.updateTripKtx(it)
            }
            listener.onResult(AutoTripEditStatus.SUCCESS)
        }
    }

    override fun onErrorResponse(httpCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to edit auto trip $tripId evaluation with status code : $httpCode, errorType : $errorType and message : $message"
        )
        // Only 404 becomes TRIP_NOT_FOUND; any other code, for example 500, becomes FAILED.
        when (httpCode) {
            404 -> listener.onResult(AutoTripEditStatus.TRIP_NOT_FOUND)
            else -> listener.onResult(AutoTripEditStatus.FAILED)
        }
    }
}
