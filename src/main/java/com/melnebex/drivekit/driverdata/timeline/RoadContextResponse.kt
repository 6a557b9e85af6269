/*
 * Timeline data for one road context, held as separate lists of dates, trip counts, distances,
 * durations, scores, event counts, emissions and fuel volumes. No per-entry object groups them.
 */
package com.melnebex.drivekit.driverdata.timeline

data class RoadContextResponse(
    val roadContext: String,
    val date: List<String>,
    val numberTripTotal: List<Int>,
    val numberTripScored: List<Int>,
    val distance: List<Double>,
    val duration: List<Int>,
    val efficiency: List<Double>,
    val safety: List<Double>,
    val acceleration: List<Int>,
    val braking: List<Int>,
    val adherence: List<Int>,
    val co2Mass: List<Double>,
    val fuelVolume: List<Double>,
    val efficiencyAcceleration: List<Double>,
    val efficiencyBrake: List<Double>,
    val efficiencySpeedMaintain: List<Double>
)
