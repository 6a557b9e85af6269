/*
 * Handles the server's answer to a manual trip creation request. On success it builds a ManualTrip
 * from the server-assigned id and the data the caller originally sent, saves it in a coroutine and
 * then reports SUCCESS with the new id. On error it logs the failure and reports INVALID_DATA or
 * FAILED with a null id. Every outcome reaches the caller through the single callback held by the
 * listener.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ConditionData
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.DKWeather
import com.melnebex.drivekit.databaseutils.entity.InformationData
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.ManualTripCreateListenerAdapter
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

/**
 * The super constructor receives the Type of ManualTripCreateResponse, and onResponse depends on
 * it because it casts the response straight to that class.
 */
internal class CreateManualTripListener(val request: ManualTripDataRequest, listener: ManualTripCreateListenerAdapter) :
    RequestListener<Any>(object :
    TypeToken<ManualTripCreateResponse>() {}.type) {

    // The adapter is kept under its ManualTripCreateCallback type, and both the success path and
    // the error path report through it.
    private val callback: ManualTripCreateCallback = listener

    override fun onResponse(response: Any) {
        // An unchecked cast, so a response of any other class throws ClassCastException here,
        // before any trip is built or saved.
        val tripObject = response as ManualTripCreateResponse
        // The save and the callback run later in the driver-data scope, so onResponse returns
        // before the trip is stored or the caller is told.
        DriveKitDriverData.coroutineScope.launch {
            // Only the id comes from the server; every other field is copied from the request.
            // Null coordinates are stored as 0.0 and null day-time or week-day flags as false.
            val manualTrip = ManualTrip(
                tripObject.manualTripId,
                InformationData(
                    request.informationData.departureCity,
                    request.informationData.arrivalCity,
                    request.informationData.departureAddress,
                    request.informationData.arrivalAddress,
                    request.informationData.departureLatitude ?: 0.0,
                    request.informationData.departureLongitude ?: 0.0,
                    request.informationData.arrivalLatitude ?: 0.0,
                    request.informationData.arrivalLongitude ?: 0.0,
                    request.informationData.startDate,
                    request.informationData.duration,
                    request.informationData.distance
                ),
                ConditionData(
                    request.conditionData.dayTimeTrip ?: false,
                    request.conditionData.weekDay ?: false,
                    DKWeather.from(request.conditionData.weather),
                    Context.getEnum(request.conditionData.context)
                ),
                if (request.maneuverData != null) {
                    // When the request has no maneuver block, a default-constructed
                    // ManualTripManeuverData is stored instead of null.
                    ManualTripManeuverData(
                        request.maneuverData.nbStraightReverseDrivings,
                        request.maneuverData.nbCurveReverseDrivings,
                        request.maneuverData.nbTurns,
                        request.maneuverData.nbHillStarts,
                        request.maneuverData.nbRoundAbouts,
                        request.maneuverData.nbEmergencyStops,
                        request.maneuverData.nbAngledParkings,
                        request.maneuverData.nbParallelParkings,
                        request.maneuverData.nbBayParkings
                    )
                } else ManualTripManeuverData(),
                if (request.evaluationData != null) {
                    // A missing evaluation block is likewise replaced by an empty
                    // ManualTripEvaluationData.
                    ManualTripEvaluationData(
                        request.evaluationData.evaluation,
                        request.evaluationData.comment
                    )
                } else ManualTripEvaluationData()
            )

            // The trip is saved before the callback, so a caller that receives SUCCESS can already
            // read it from the database. If saving throws, the callback is never reached.
            DbTripAccess.saveManualTripKtx(manualTrip)
            callback.onResult(ManualTripsCreateStatus.SUCCESS, tripObject.manualTripId)
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to create manual trip with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // A 422 status maps to INVALID_DATA, and any other status, such as 401 or 500, maps to
        // FAILED. No trip id is passed in either case.
        callback.onResult(
            if (statusCode == 422) ManualTripsCreateStatus.INVALID_DATA else ManualTripsCreateStatus.FAILED,
            null
        )
    }
}
