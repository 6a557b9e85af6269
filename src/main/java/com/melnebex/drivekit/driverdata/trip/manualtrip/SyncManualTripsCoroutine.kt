/*
 * Replaces the stored copies of synced manual trips with the server's versions. Each received trip
 * is first deleted by id, then all of them are mapped and saved in one call. The current time is
 * then recorded as the last update date, and the controller's callback is notified. Stored trips
 * whose ids are absent from the response are left as they are.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.databaseutils.entity.ConditionData
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.DKWeather
import com.melnebex.drivekit.databaseutils.entity.InformationData
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import java.util.Date

/**
 * Must run inside a coroutine. An empty list deletes and saves nothing but still updates the
 * timestamp and reports true.
 */
internal suspend fun syncManualTrips(
    manualTripsResponse: List<ManualTripSyncResponse>,
    controller: ManualTripSyncListener
) {

    // Delete the stored copies of the received trips before saving them again
    manualTripsResponse.forEach { DbTripAccess.deleteManualTripKtx(tripId = it.tripId) }

    // Trips are collected in the same order as the response.
    val manualTrips = mutableListOf<ManualTrip>()

    // Unlike the creation path, response values are passed through without null defaults, and the
    // maneuver and evaluation parts are always built from the response.
    manualTripsResponse.forEach {
        manualTrips.add(
            ManualTrip(
                tripId = it.tripId,
                informationData = InformationData(
                    it.informationData.departureCity,
                    it.informationData.arrivalCity,
                    it.informationData.departureAddress,
                    it.informationData.arrivalAddress,
                    it.informationData.departureLatitude,
                    it.informationData.departureLongitude,
                    it.informationData.arrivalLatitude,
                    it.informationData.arrivalLongitude,
                    it.informationData.startDate,
                    it.informationData.duration,
                    it.informationData.distance
                ),
                conditionData = ConditionData(
                    it.conditionData.dayTimeTrip,
                    it.conditionData.weekDay,
                    DKWeather.from(it.conditionData.weather),
                    Context.getEnum(it.conditionData.context)
                ),
                maneuverData = ManualTripManeuverData(
                    it.maneuverData.nbStraightReverseDrivings,
                    it.maneuverData.nbCurveReverseDrivings,
                    it.maneuverData.nbTurns,
                    it.maneuverData.nbHillStarts,
                    it.maneuverData.nbRoundAbouts,
                    it.maneuverData.nbEmergencyStops,
                    it.maneuverData.nbAngledParkings,
                    it.maneuverData.nbParallelParkings,
                    it.maneuverData.nbBayParkings
                ),
                evaluationData = ManualTripEvaluationData(
                    it.evaluationData.evaluation,
                    it.evaluationData.comment
                )
            )
        )
    }

    // All trips are written in a single call after every delete has finished.
    DbTripAccess.saveManualTripsKtx(manualTrips)
    // Stores epoch milliseconds. It is written only after the save returns, so a throwing save
    // leaves the previous date in place.
    DriveKitSharedPreferencesUtils.setLong(
        "drivekit-manual-trips-last-update-date",
        Date().time
    )
    // The result is always true. With a null callback, no one is notified, even though the
    // database and timestamp have already changed.
    controller.callback?.onResult(true)
}
