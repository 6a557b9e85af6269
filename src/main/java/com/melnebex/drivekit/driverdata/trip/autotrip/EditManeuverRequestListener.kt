/*
 * Handles the server's reply to a maneuver-count edit for the trip identified by itinId and
 * reports an AutoTripEditStatus. On a successful response, a coroutine on the driver-data scope
 * loads the local trip and replaces its maneuver data with the nine counts from the request. It
 * then saves the trip and reports SUCCESS. On an error response it logs the HTTP code, error type
 * and message, then reports TRIP_NOT_FOUND for 404 or FAILED for any other code.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ManeuverData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.AutoTripEditManeuverRequestListener
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

internal class EditManeuverRequestListener(
    private val itinId: String,
    private val maneuverDataRequest: ManeuverDataRequest,
    private val listener: AutoTripEditManeuverRequestListener
): RequestListener<OkResponse>(object :
    TypeToken<OkResponse>() {}.type){
    override fun onResponse(response: OkResponse) {
        DriveKitDriverData.coroutineScope.launch {
            // A trip missing from the local database leaves it untouched, yet SUCCESS is still
            // reported.
            DbTripAccess.findTrip(itinId).executeOneKtx()?.let {
               // Builds a fresh ManeuverData that overwrites every stored count; the arguments are
               // positional, so their order must match the ManeuverData constructor.
               it.maneuverData = ManeuverData(
                    maneuverDataRequest.nbStraightReverseDrivings,
                    maneuverDataRequest.nbCurveReverseDrivings,
                    maneuverDataRequest.nbTurns,
                    maneuverDataRequest.nbHillStarts,
                    maneuverDataRequest.nbRoundAbouts,
                    maneuverDataRequest.nbEmergencyStops,
                    maneuverDataRequest.nbAngledParkings,
                    maneuverDataRequest.nbParallelParkings,
                    maneuverDataRequest.nbBayParkings
                )
                DbTripAccess.updateTripKtx(it)
            }
            listener.onResult(AutoTripEditStatus.SUCCESS)
        }
    }

    override fun onErrorResponse(httpCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to edit auto trip $itinId maneuver with status code : $httpCode, errorType : $errorType and message : $message"
        )
        when (httpCode) {
            404 -> listener.onResult(AutoTripEditStatus.TRIP_NOT_FOUND)
            else -> listener.onResult(AutoTripEditStatus.FAILED)
        }
    }
}
