/*
 * Holds one trip's response data: status, itinerary id, vehicle id, comments and many nullable
 * analysis blocks. isScored checks the safety and eco-driving blocks together. Being Serializable
 * lets the whole response go through java.io serialization.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable
import java.util.Date
import java.util.HashMap

/**
 * Only status, itinId, comments and vehicleId are non-null, so readers must null-check every other
 * block before use.
 */
data class TripResponse(val status: Boolean,
                        val itinId: String,
                        val comments: MutableList<Comment>,
                        val itineraryStatistics: ItineraryStatistics?,
                        val ecoDriving: EcoDriving?,
                        val fuelEstimation: FuelEstimation?,
                        val safety: Safety?,
                        val advancedEcoDriving: AdvancedEcoDriving?,
                        val advancedFuelEstimation: AdvancedFuelEstimation?,
                        val advancedSafety: AdvancedSafety?,
                        val pollutants: Pollutants?,
                        val tireWear: TireWear?,
                        val brakeWear: BrakeWear?,
                        val tripAdvicesData: MutableList<TripAdviceData>?,
                        val driverDistraction: DriverDistraction?,
                        val itineraryData: ItineraryData?,
                        val endDate: Date?,
                        val logbook: Logbook?,
                        val safetyEvents: MutableList<SafetyEvent>?,
                        val vehicleId: String,
                        val distractionEvents: MutableList<DistractionEvent>?,
                        val specificData: HashMap<String, Any>?,
                        val declaredTransportationMode: DeclaredTransportationMode?,
                        val maneuverData: ManeuverData?,
                        val evaluationData: EvaluationData?,
                        val speedingStatistics: SpeedingStatistics?,
                        val energyEstimation: EnergyEstimation?,
                        val advancedEnergyEstimation: MutableList<AdvancedEnergyEstimation>?) : Serializable {

    // Returns true only when safety and ecoDriving are both present and both compared values are
    // at most 10. For example, 7 and 10 give true, 7 and 11 give false, and a missing block gives
    // false.
    fun isScored(): Boolean {
        // apply is inline, so the return inside the nested lambdas exits isScored itself.
        // safetyScore and score resolve against the nested receivers, innermost first.
        safety?.apply {
            ecoDriving?.apply {
                if (safetyScore  <= 10 && score <= 10){
                    return true
                }
            }

        }
        // Reached when either block is null or either value exceeds 10.
        return false
    }
}
