/*
 * Trip is the read model for a stored trip: a plain Serializable class, not a Room entity, built
 * by TripWithRelations.toTrip from a DBTrip row and its child rows. Per-aspect summaries are
 * nullable, while child collections are always lists. toTrips converts a whole query result one
 * element at a time.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable
import java.util.Date

class Trip(
    val itinId: String,
    val startDate: Date?,
    val endDate: Date,
    val vehicleId: String?,
    val transportationMode: TransportationMode,
    var departureCity: String,
    var arrivalCity: String,
    var departureAddress: String,
    var arrivalAddress: String,
    val unscored: Boolean,
    val metaData: Map<String, String>?,
    val tripStatistics: TripStatistics?,
    val brakeWear: BrakeWear?,
    val ecoDriving: EcoDriving?,
    val fuelEstimation: FuelEstimation?,
    val safety: Safety?,
    val tireWear: TireWear?,
    val driverDistraction: DriverDistraction?,
    val logbook: Logbook?,
    val pollutants: Pollutants?,
    val declaredTransportationMode: DeclaredTransportationMode?,
    val maneuverData: ManeuverData?,
    val evaluationData: EvaluationData?,
    val speedingStatistics: SpeedingStatistics?,
    val energyEstimation: EnergyEstimation?,
    val tripAdvices: List<TripAdvice>,
    val safetyEvents: List<SafetyEvent>,
    val fuelEstimationDrivingContexts: List<FuelEstimationDrivingContext>,
    val safetyContexts: List<SafetyContext>,
    val ecoDrivingContexts: List<EcoDrivingContext>,
    val calls: List<Call>,
    val speedLimitContexts: List<SpeedLimitContext>,
    val advancedEnergyEstimations: List<AdvancedEnergyEstimation>
) : Serializable

/**
 * Keeps input order; an empty list gives an empty list.
 */
fun List<TripWithRelations>.toTrips(): List<Trip> = map { it.toTrip() }
