/*
 * Data classes for the analysed trip that the trip post returns. The top-level response holds the
 * trip id, the analysis comments, itinerary statistics and a set of nullable score blocks, each
 * present only when the response carries it. Small wrappers group the per-context lists for
 * eco-driving, fuel and safety, and the driver distraction block holds its own call list. Every
 * type here is Serializable, so a response can be passed or stored whole.
 */
package com.melnebex.drivekit.tripanalysis.entity

import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.BrakeWear
import com.melnebex.drivekit.databaseutils.entity.EcoDriving
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.EnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.Logbook
import com.melnebex.drivekit.databaseutils.entity.Pollutants
import com.melnebex.drivekit.databaseutils.entity.Safety
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.TireWear
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import java.io.Serializable
import java.util.Date

/**
 * The analysed trip returned by the trip post. The score blocks have the shape of the stored
 * trip's, so they reuse the database entities.
 */
data class PostGenericResponse(
    val itinId: String,
    val userId: String?,
    val comments: List<Comment>,
    val itineraryStatistics: ItineraryStatistics?,
    val itineraryData: ItineraryData?,
    val ecoDriving: EcoDriving?,
    val fuelEstimation: FuelEstimation?,
    val safety: Safety?,
    val advancedEcoDriving: AdvancedEcoDriving?,
    val advancedFuelEstimation: AdvancedFuelEstimation?,
    val advancedSafety: AdvancedSafety?,
    val pollutants: Pollutants?,
    val tireWear: TireWear?,
    val brakeWear: BrakeWear?,
    val driverDistraction: DriverDistraction?,
    val logbook: Logbook?,
    val safetyEvents: List<SafetyEvent>?,
    val speedingStatistics: SpeedingStatistics?,
    val energyEstimation: EnergyEstimation?,
    val advancedEnergyEstimation: List<AdvancedEnergyEstimation>?,
    val tripAdvicesData: List<TripAdvice>?
) : Serializable

/**
 * One remark from the analysis, with errorCode as its numeric result and an optional text.
 */
data class Comment(val errorCode: Int, val comment: String?) : Serializable

/**
 * Figures for the whole itinerary: durations, shares, distance and mean speed are Doubles, and day
 * and weekDay are flags.
 */
data class ItineraryStatistics(
    val tripDuration: Double,
    val drivingDuration: Double,
    val idlingDuration: Double,
    val drivingPercentage: Double,
    val idlingPercentage: Double,
    val distance: Double,
    val speedMean: Double,
    val subdispNb: Int,
    val day: Boolean,
    val meteo: Int,
    val weekDay: Boolean,
    val transportationMode: Int
) : Serializable

/**
 * These three advanced blocks each wrap a single list, so an empty context list and an absent
 * block (null in the response) are separate cases.
 */
data class AdvancedEcoDriving(val ecoDrivingContext: List<EcoDrivingContext>) : Serializable

data class AdvancedFuelEstimation(val fuelEstimationContext: List<FuelEstimationDrivingContext>) : Serializable

data class AdvancedSafety(val safetyContext: List<SafetyContext>) : Serializable

/**
 * Phone use during the trip: unlock count, unlock duration and distance with their shares, an
 * overall score, optional unlock and call sub-scores, and calls, which is null when no call list
 * was sent.
 */
data class DriverDistraction(
    val nbUnlock: Int,
    val durationUnlock: Double,
    val durationUnlockPercent: Double,
    val distanceUnlock: Double,
    val distancePercentUnlock: Double,
    val score: Double,
    val scoreUnlock: Double?,
    val scoreCall: Double?,
    val calls: List<CallData>?
) : Serializable

/**
 * One call during the trip: Double start and end values, two Int duration fields, two Int distance
 * fields, its audio route and whether it was forbidden.
 */
data class CallData(
    val start: Double,
    val end: Double,
    val durationS: Int,
    val duration: Int,
    val distanceM: Int,
    val distance: Int,
    val status: String,
    val audioSystem: String,
    val audioInput: String?,
    val audioOutput: String?,
    val audioName: String?,
    val bluetoothClass: Int,
    val forbidden: Boolean
) : Serializable

/**
 * Speeding totals as Ints, a score, and per-limit contexts that may be null.
 */
data class SpeedingStatistics(
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double,
    val speedLimitContexts: List<SpeedLimitContext>?
) : Serializable
