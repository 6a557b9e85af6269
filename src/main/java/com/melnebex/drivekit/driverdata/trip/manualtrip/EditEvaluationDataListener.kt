/*
 * Follows the same flow as the condition edit, but for a manual trip's evaluation. After the
 * server accepts the edit, the locally stored trip, if present, has its evaluation data replaced
 * and saved, then SUCCESS is reported. On error, nothing is written locally.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.ManualTripEditEvaluationRequestListener
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

internal class EditEvaluationDataListener(
    val tripId: String,
    val evaluationDataRequest: EvaluationDataRequest,
    val listener: ManualTripEditEvaluationRequestListener)
    : RequestListener<OkResponse>(object : TypeToken<OkResponse>() {}.type){
    override fun onResponse(response: OkResponse) {
        DriveKitDriverData.coroutineScope.launch {
            val dbTrip = DbTripAccess.findManualTrip(tripId).executeOneKtx()
            dbTrip?.let {
                // Evaluation and comment are both replaced from the request in one new object, so
                // the stored values are overwritten rather than merged.
                it.evaluationData = ManualTripEvaluationData(evaluationDataRequest.evaluation, evaluationDataRequest.comment)
                DbTripAccess.saveManualTripKtx(it)
            }
            // SUCCESS is reported even when no local trip matched, since the server has already
            // accepted the change.
            listener.onResult(ManualTripEditStatus.SUCCESS)
        }

    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to edit manual trip $tripId evaluation with status code : $statusCode, errorType : $errorType and message : $message")
        // 404 becomes TRIP_NOT_FOUND, anything else FAILED.
        listener.onResult( if (statusCode == 404)  ManualTripEditStatus.TRIP_NOT_FOUND else ManualTripEditStatus.FAILED)
    }
}
