/*
 * Handles the server's reply to a maneuver edit on a manual trip and copies the edit into the
 * local database. On success, a coroutine in the driver-data scope loads the stored manual trip by
 * tripId, replaces its maneuver counts with those from maneuverDataRequest, saves it and then
 * reports SUCCESS. An error is logged and mapped to TRIP_NOT_FOUND for a 404 or to FAILED for any
 * other status.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.ManualTripEditManeuverRequestListener
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

internal class ManualTripManeuverEditListener(
    private val tripId: String,
    private val maneuverDataRequest: ManeuverDataRequest,
    private val listener: ManualTripEditManeuverRequestListener
) : RequestListener<Any>(object : TypeToken<OkResponse>() {}.type) {

    override fun onResponse(response: Any) {
        response as OkResponse
        DriveKitDriverData.coroutineScope.launch {
            // The lookup and the save both run inside the launched coroutine, so onResponse
            // returns before they finish. The listener hears back only after the save completes.
            val manualTrip = DbTripAccess.findManualTrip(tripId).executeOneKtx()
            // If there is no local copy, nothing is written and SUCCESS is still reported, because
            // the server has already accepted the edit.
            if (manualTrip != null) {
                // The maneuver data is replaced as a whole, not merged. The nine counters are
                // passed by position, so their order must match the ManualTripManeuverData
                // constructor.
                manualTrip.maneuverData = (
                    ManualTripManeuverData(
                        maneuverDataRequest.nbStraightReverseDrivings,
                        maneuverDataRequest.nbCurveReverseDrivings,
                        maneuverDataRequest.nbTurns,
                        maneuverDataRequest.nbHillStarts, maneuverDataRequest.nbRoundAbouts,
                        maneuverDataRequest.nbEmergencyStops,
                        maneuverDataRequest.nbAngledParkings,
                        maneuverDataRequest.nbParallelParkings,
                        maneuverDataRequest.nbBayParkings
                    )
                )
                DbTripAccess.saveManualTripKtx(manualTrip)
            }
            listener.onResult(ManualTripEditStatus.SUCCESS)
        }
    }

    override fun onErrorResponse(status: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to edit manual trip $tripId maneuver with status code : $status, errorType : $errorType and message : $message"
        )
        val responseStatus: ManualTripEditStatus
        // Only a 404 yields TRIP_NOT_FOUND. Any other status yields FAILED.
        if (status == 404)
            responseStatus = ManualTripEditStatus.TRIP_NOT_FOUND
        else responseStatus = ManualTripEditStatus.FAILED
        listener.onResult(responseStatus)
    }
}
