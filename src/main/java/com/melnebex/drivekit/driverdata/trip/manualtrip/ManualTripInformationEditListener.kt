/*
 * Handles the server's reply to a request that edits a manual trip's information. A reply parsed
 * as OkResponse starts EditInformationDataCoroutine in the driver-data coroutine scope and passes
 * it this listener. An error reply is logged and turned into a ManualTripEditStatus for the
 * caller's listener.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.ManualTripEditInformationRequestListener
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

internal class ManualTripInformationEditListener(val tripId: String,
                                                 val informationDataRequest: InformationDataRequest,
                                                 val listener: ManualTripEditInformationRequestListener)
    : RequestListener<Any>(object : TypeToken<OkResponse>() {}.type) {

    override fun onResponse(response: Any) {
        response as OkResponse
        // No result is reported here on success; this method only launches the coroutine and
        // returns. The coroutine gets tripId, informationDataRequest and listener through this
        // listener.
        DriveKitDriverData.coroutineScope.launch { EditInformationDataCoroutine(this@ManualTripInformationEditListener).execute() }
    }

    override fun onErrorResponse(status: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data",
            "Failed to edit manual trip $tripId information with status code : $status, errorType : $errorType and message : $message")
        val responseStatus: ManualTripEditStatus
        // Only a 404 maps to TRIP_NOT_FOUND. Every other status, such as 401 or 500, yields
        // FAILED.
        if (status == 404)
           responseStatus = ManualTripEditStatus.TRIP_NOT_FOUND
        else responseStatus = ManualTripEditStatus.FAILED
        listener.onResult(responseStatus)
    }
}
