/*
 * Turns a trip synchronization response into local database rows and reports the outcome through a
 * callback. A successful response is handled in a coroutine on DriveKitDriverData.coroutineScope.
 * For each updated trip with a positive distance, it builds a DBTrip and its child rows, such as
 * advices, contexts, events, calls and speed limits. Each child row carries the trip's itinId, and
 * all child rows are gathered into flat lists across every trip. Then it deletes every updated and
 * deleted id, saves the new trips with all child lists in one call, stores the current time under
 * a preferences key and reports true. An error response only logs and reports false.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.AudioSystem
import com.melnebex.drivekit.databaseutils.entity.BrakeWear
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.CallType
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.DeclaredTransportationMode
import com.melnebex.drivekit.databaseutils.entity.DriverDistraction
import com.melnebex.drivekit.databaseutils.entity.EcoDriving
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.EnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.EvaluationData
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.Logbook
import com.melnebex.drivekit.databaseutils.entity.ManeuverData
import com.melnebex.drivekit.databaseutils.entity.Pollutants
import com.melnebex.drivekit.databaseutils.entity.Safety
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics
import com.melnebex.drivekit.databaseutils.entity.TireWear
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.TripStatistics
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.google.gson.Gson
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Listener for one trip sync request, typed with TripSyncResponse::class.java; the response and
 * error callbacks below are its only entry points.
 */
internal class TripSyncListener : RequestListener<TripSyncResponse>(TripSyncResponse::class.java) {

    /**
     * Read only at the very end of each path, so a null callback silently drops the result; in
     * onResponse it is read inside the coroutine, so a callback assigned after onResponse returns
     * but before the coroutine finishes is still called.
     */
    var callback: TripSyncCallback? = null

    /**
     * Returns at once; all parsing, database work and the callback happen later in the launched
     * coroutine.
     */
    override fun onResponse(response: TripSyncResponse) {
        DriveKitDriverData.coroutineScope.launch {
            // Gets the id of every updated trip, including those skipped below for zero distance,
            // so their old local rows are still deleted and not re-saved; deleted ids are appended
            // afterwards.
            val itinIdUpdated = arrayListOf<String>()
            // These accumulators span all trips in the response, so one save call can write the
            // whole batch; child rows are linked to their trip only through the itinId each one
            // stores.
            val tripToSaveList = arrayListOf<DBTrip>()
            val allTripAdvice = arrayListOf<TripAdvice>()
            val allFuelEstimationDrivingContext = arrayListOf<FuelEstimationDrivingContext>()
            val allSafetyContext = arrayListOf<SafetyContext>()
            val allEcoDrivingContext = arrayListOf<EcoDrivingContext>()
            val allSafetyEvent = arrayListOf<SafetyEvent>()
            val allCall = arrayListOf<Call>()
            val allSpeedLimitContext = arrayListOf<SpeedLimitContext>()
            val allAdvancedEnergyEstimation = arrayListOf<AdvancedEnergyEstimation>()

            response.updatedTrips.forEach {
                itinIdUpdated.add(it.itinId)
                val itineraryStatistics = it.itineraryStatistics
                /**
                 * Do not save the trip if it has a distance of 0
                 */
                if (itineraryStatistics != null && itineraryStatistics.distance > 0) {
                    val trip = DBTrip(it.itinId)
                    trip.vehicleId = it.vehicleId
                    // Stored as the inverse of the server's scored flag, so a scored trip gets
                    // unscored = false.
                    trip.unscored = !it.isScored()
                    // Each metadata value is serialized separately with a new Gson instance; for
                    // example, a number 12 is stored as the string "12" and a text value a as
                    // "\"a\"", quotes included.
                    it.specificData?.let { specificData ->
                        val specificDataMap = hashMapOf<String, String>()
                        specificData.keys.forEach { key ->
                            specificDataMap[key] = Gson().toJson(specificData[key])
                        }
                        trip.setMetaData(specificDataMap)
                    }
                    // Missing addresses and cities become empty strings, while end and start dates
                    // are copied as they are; if itineraryData is absent, all six fields keep
                    // whatever DBTrip sets by default.
                    it.itineraryData?.let { itineraryData ->
                        trip.arrivalAddress = itineraryData.arrivalAddress ?: ""
                        trip.departureAddress = itineraryData.departureAddress ?: ""
                        trip.departureCity = itineraryData.departureCity ?: ""
                        trip.arrivalCity = itineraryData.arrivalCity ?: ""
                        trip.endDate = itineraryData.endDate
                        trip.startDate = itineraryData.startDate
                    }

                    trip.tripStatistics = TripStatistics(
                        duration = itineraryStatistics.tripDuration,
                        drivingDuration = itineraryStatistics.drivingDuration,
                        idlingDuration = itineraryStatistics.idlingDuration,
                        drivingPercentage = itineraryStatistics.drivingPercentage,
                        idlingPercentage = itineraryStatistics.idlingPercentage,
                        distance = itineraryStatistics.distance,
                        speedMean = itineraryStatistics.speedMean,
                        subdispNb = itineraryStatistics.subdispNb,
                        day = itineraryStatistics.day,
                        meteo = itineraryStatistics.meteo,
                        weekday = itineraryStatistics.weekDay,
                    )


                    // Stores the mapped enum's value, not the enum itself, unlike
                    // declaredTransportationMode further down, which keeps the TransportationMode
                    // returned by getEnum.
                    trip.transportationMode = TransportationMode.getEnum(itineraryStatistics.transportationMode).value
                    // Inside each of these let blocks, it is the nested object, not the trip; the
                    // outer it refers to the trip again once the block ends.
                    trip.safety = it.safety?.let {
                        Safety(
                            it.safetyScore, it.nbAdh, it.nbAccel, it.nbDecel,
                            it.nbAdhCrit, it.nbAccelCrit, it.nbDecelCrit,
                        )
                    }
                    trip.ecoDriving = it.ecoDriving?.let {
                        EcoDriving(
                            it.score, it.scoreAccel, it.scoreMain, it.scoreDecel,
                            it.stdDevAccel, it.stdDevMain, it.stdDevDecel, it.energyClass,
                        )
                    }
                    trip.fuelEstimation = it.fuelEstimation?.let {
                        FuelEstimation(
                            it.co2Mass, it.co2Emission, it.fuelVolume, it.fuelConsumption, it.idleFuelVolume,
                            it.idleFuelPercentage, it.idleFuelConsumption, it.idleCo2Emission, it.idleCo2Mass, it.engineTempStatus,
                            it.coldFuelVolume,
                        )
                    }
                    // Advices are built per trip, but they only join the batch at the end of this
                    // branch, together with the trip itself.
                    val tripAdviceToSaveList = arrayListOf<TripAdvice>()
                    it.tripAdvicesData?.forEach { tripAdviceItem ->
                        val tripAdviceToSave = TripAdvice(
                            tripAdviceItem.id,
                            trip.itinId,
                            tripAdviceItem.title,
                            tripAdviceItem.message,
                            tripAdviceItem.messageId,
                            tripAdviceItem.theme
                        )
                        // Feedback, comment and evaluation are set only when the advice carries an
                        // evaluation; otherwise they keep the TripAdvice defaults.
                        tripAdviceItem.adviceEvaluation?.let { advEval ->
                            tripAdviceToSave.feedback = advEval.feedback
                            tripAdviceToSave.comment = advEval.comment
                            tripAdviceToSave.evaluation = advEval.evaluation
                        }
                        tripAdviceToSaveList.add(tripAdviceToSave)
                    }

                    // A missing driverDistraction leaves this field null and also means no Call
                    // rows are built for the trip, because the call list is read from the same
                    // object.
                    trip.driverDistraction = it.driverDistraction?.let {
                        DriverDistraction(
                            it.nbUnlock, it.durationUnlock, it.durationPercentUnlock, it.distanceUnlock, it.distancePercentUnlock,
                            it.score, it.scoreUnlock, it.scoreCall,
                        )
                    }
                    trip.tireWear = it.tireWear?.let {
                        TireWear(
                            it.frontTireWear, it.rearTireWear, it.frontTireDistance, it.rearTireDistance, it.frontTireAutonomy,
                            it.rearTireAutonomy, it.frontTireTotalWear, it.rearTireTotalWear, it.frontTireWearRate,
                            it.rearTireWearRate,
                        )
                    }
                    trip.brakeWear = it.brakeWear?.let {
                        BrakeWear(
                            it.frontBrakePadWear, it.rearBrakePadWear, it.frontBrakeDistance, it.rearBrakeDistance,
                            it.frontBrakeAutonomy, it.rearBrakeAutonomy, it.frontBrakeTotalWear, it.rearBrakeTotalWear,
                            it.frontBrakeWearRate, it.rearBrakeWearRate,
                        )
                    }
                    trip.pollutants = it.pollutants?.let {
                        Pollutants(
                            it.soot, it.nox, it.hc, it.co
                        )
                    }
                    trip.logbook = it.logbook?.let { logbook ->
                        Logbook(
                            logbook.status,
                            logbook.updateDate,
                        )
                    }

                    // Safety events get the trip's itinId as their first field, which links them
                    // back to the trip once they are merged into the shared list.
                    val safetyEvents: MutableList<SafetyEvent> = mutableListOf()
                    it.safetyEvents?.forEach { safetyEvent ->
                        safetyEvents.add(
                            SafetyEvent(
                                trip.itinId,
                                safetyEvent.velocity,
                                safetyEvent.value,
                                safetyEvent.type,
                                safetyEvent.time,
                                safetyEvent.longitude,
                                safetyEvent.level,
                                safetyEvent.latitude,
                                safetyEvent.heading,
                                safetyEvent.elevation,
                                safetyEvent.distance,
                            )
                        )
                    }


                    // Only the fuelEstimationContext list of advancedFuelEstimation is read; if
                    // advancedFuelEstimation is null, the trip adds no fuel contexts.
                    val contextList: MutableList<FuelEstimationDrivingContext> = mutableListOf()
                    it.advancedFuelEstimation?.let {
                        it.fuelEstimationContext.forEach { context ->
                            contextList.add(
                                FuelEstimationDrivingContext(
                                    trip.itinId,
                                    context.contextId,
                                    context.distance,
                                    context.duration,
                                    context.co2Mass,
                                    context.co2Emission,
                                    context.fuelVolume,
                                    context.fuelConsumption,
                                )
                            )
                        }
                    }

                    // Same pattern as the fuel contexts: one EcoDrivingContext per server context,
                    // keyed by itinId and contextId, and none when advancedEcoDriving is null.
                    val ecoDrivingContext: MutableList<EcoDrivingContext> = mutableListOf()
                    it.advancedEcoDriving?.let {
                        it.ecoDrivingContext.forEach { context ->
                            ecoDrivingContext.add(
                                EcoDrivingContext(
                                    trip.itinId,
                                    context.contextId,
                                    context.distance,
                                    context.duration,
                                    context.efficiencyScore,
                                    context.scoreAccel,
                                    context.scoreMain,
                                    context.scoreDecel,
                                )
                            )
                        }
                    }

                    // One SafetyContext per server context, carrying the per-context counts and
                    // score, and none when advancedSafety is null.
                    val safetyContext: MutableList<SafetyContext> = mutableListOf()
                    it.advancedSafety?.let {
                        it.safetyContext.forEach { context ->
                            safetyContext.add(
                                SafetyContext(
                                    trip.itinId,
                                    context.contextId,
                                    context.distance,
                                    context.duration,
                                    context.nbAdh,
                                    context.nbAccel,
                                    context.nbDecel,
                                    context.nbAdhCrit,
                                    context.nbAccelCrit,
                                    context.nbDecelCrit,
                                    context.safetyScore,
                                )
                            )
                        }
                    }

                    val callList = mutableListOf<Call>()
                    // CallType.valueOf and AudioSystem.valueOf throw IllegalArgumentException when
                    // status or audioSystem matches no constant name exactly; that ends the
                    // coroutine before any delete, save, timestamp update or callback.
                    it.driverDistraction?.calls?.forEach { call ->
                        callList.add(
                            Call(
                                trip.itinId,
                                call.start,
                                call.end,
                                call.durationS,
                                call.duration,
                                call.distanceM,
                                call.distance,
                                CallType.valueOf(call.status),
                                AudioSystem.valueOf(call.audioSystem),
                                call.audioInput,
                                call.audioOutput,
                                call.audioName,
                                call.bluetoothClass,
                                call.forbidden,
                            )
                        )
                    }

                    val speedLimitContextList = mutableListOf<SpeedLimitContext>()
                    // Speeding statistics and their per-speed-limit rows come from the same
                    // object, so speed limit contexts exist only when speedingStatistics is
                    // present.
                    it.speedingStatistics?.let { speedStat ->
                        trip.speedingStatistics = SpeedingStatistics(
                            speedStat.distance,
                            speedStat.duration,
                            speedStat.speedingDistance,
                            speedStat.speedingDuration,
                            speedStat.score,
                        )
                        speedStat.speedLimitContexts.forEach { speedLimit ->
                            speedLimitContextList.add(
                                SpeedLimitContext(
                                    trip.itinId,
                                    speedLimit.speedLimit,
                                    speedLimit.distance,
                                    speedLimit.duration,
                                    speedLimit.speedingDistance,
                                    speedLimit.speedingDuration,
                                    speedLimit.score,
                                )
                            )
                        }
                    }

                    // Set only when the server sends a declared mode; otherwise the field keeps
                    // its DBTrip default.
                    it.declaredTransportationMode?.let { declaredTransportationMode ->
                        trip.declaredTransportationMode = DeclaredTransportationMode(
                            TransportationMode.getEnum(declaredTransportationMode.transportationMode),
                            declaredTransportationMode.comment,
                            declaredTransportationMode.passenger
                        )
                    }
                    // Maneuver counts are copied field by field, and the field is left untouched
                    // when maneuverData is absent.
                    it.maneuverData?.let { maneuverData ->
                        trip.maneuverData = ManeuverData(
                            maneuverData.nbStraightReverseDrivings,
                            maneuverData.nbCurveReverseDrivings,
                            maneuverData.nbTurns,
                            maneuverData.nbHillStarts,
                            maneuverData.nbRoundAbouts,
                            maneuverData.nbEmergencyStops,
                            maneuverData.nbAngledParkings,
                            maneuverData.nbParallelParkings,
                            maneuverData.nbBayParkings
                        )
                    }
                    // Copies the trip's evaluation and comment only when evaluationData is
                    // present.
                    it.evaluationData?.let { evaluationData ->
                        trip.evaluationData = EvaluationData(
                            evaluationData.evaluation,
                            evaluationData.comment
                        )
                    }

                    // Holds the trip's overall energy figures; the per-context breakdown is built
                    // separately below.
                    it.energyEstimation?.let { energyEstimation ->
                        trip.energyEstimation = EnergyEstimation(
                            energyEstimation.energy,
                            energyEstimation.energyOpti,
                            energyEstimation.energyConsumption,
                            energyEstimation.energyOptiConsumption
                        )
                    }
                    // Unlike the other context lists, advancedEnergyEstimation is itself the list,
                    // so its entries are iterated directly.
                    val advancedEnergyEstimationList = mutableListOf<AdvancedEnergyEstimation>()
                    it.advancedEnergyEstimation?.let { advancedEnergyEstimation ->
                        advancedEnergyEstimation.forEach { data ->
                            advancedEnergyEstimationList.add(
                                AdvancedEnergyEstimation(
                                    trip.itinId,
                                    data.contextId,
                                    data.distance,
                                    data.duration,
                                    data.energy,
                                    data.energyOpti,
                                    data.energyConsumption,
                                    data.energyOptiConsumption
                                )

                            )
                        }
                    }
                    // Per-trip lists join the batch only here, inside the distance guard, so
                    // skipped trips add no child rows at all.
                    allTripAdvice.addAll(tripAdviceToSaveList)
                    tripToSaveList.add(trip)

                    allFuelEstimationDrivingContext.addAll(contextList)
                    allSafetyEvent.addAll(safetyEvents)
                    allEcoDrivingContext.addAll(ecoDrivingContext)
                    allSafetyContext.addAll(safetyContext)
                    allCall.addAll(callList)
                    allSpeedLimitContext.addAll(speedLimitContextList)
                    allAdvancedEnergyEstimation.addAll(advancedEnergyEstimationList)
                }
            }

            // Ids deleted on the server go through the same delete call as updated ids; they get
            // no new rows.
            itinIdUpdated.addAll(response.deletedTrips)

            // Guards against an empty delete call; this runs before the save, so an updated trip's
            // old rows are removed first and then written again from the new data.
            if (itinIdUpdated.isNotEmpty()) {
                DbTripAccess.deleteKtx(itinIdUpdated)
            }

            // Skipped when every updated trip had zero distance or none were sent; the delete
            // above may still have run.
            if (tripToSaveList.isNotEmpty()) {
                // The argument order must match the parameter order of saveTripsKtx, since the
                // lists are passed by position.
                DbTripAccess.saveTripsKtx(
                    tripToSaveList,
                    allTripAdvice,
                    allFuelEstimationDrivingContext,
                    allSafetyContext,
                    allEcoDrivingContext,
                    allSafetyEvent,
                    allCall,
                    allSpeedLimitContext,
                    allAdvancedEnergyEstimation
                )
            }

            // Uses device time at the moment processing ends, not a server time. It is written
            // after every successful response, even one with no changes, but it is not written on
            // the error path.
            DriveKitSharedPreferencesUtils.setLong(
                "drivekit-trips-last-update-date",
                Date().time
            )
            // Reports success only after the delete and save calls have returned inside the
            // coroutine.
            callback?.onResult(true)
        }
    }

    /**
     * The error path changes no database rows and leaves the stored last-update date as it was.
     */
    override fun onErrorResponse(code: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to synchronize trips with status code : $code, errorType : $errorType and message : $message"
        )
        // Called directly on the calling thread, not in the coroutine used for successful
        // responses.
        callback?.onResult(false)
    }
}
