/*
 * Turns timeline API responses into raw database items. convertRoadContexts maps each road context
 * response to a DKRawRoadContextItem and derives a per-entry fuel saving by comparing efficiency
 * with a fixed reference for that road context. convertAllContext copies the all-context response
 * field by field and sums those fuel savings index by index. So the road context list, such as the
 * output of convertRoadContexts, has to be built before convertAllContext is called.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.databaseutils.entity.DKRawAllContextItem
import com.melnebex.drivekit.databaseutils.entity.DKRawRoadContextItem
import com.melnebex.drivekit.databaseutils.entity.RoadContext

/**
 * Convert all context timeline item.
 * Use the road context list to compute the fuel saving.
 */
fun AllContextResponse.convertAllContext(roadContexts : ArrayList<DKRawRoadContextItem>): DKRawAllContextItem {
    val date = this.date
    val nbTripScored = this.numberTripScored
    val nbTripTotal = this.numberTripTotal
    val distance = this.distance
    val duration = this.duration
    val efficiency = this.efficiency
    val safety = this.safety
    val acceleration = this.acceleration
    val braking = this.braking
    val adherence = this.adherence
    val distraction = this.phoneDistraction
    val speeding = this.speeding
    val co2Mass = this.co2Mass
    val fuelVolume = this.fuelVolume

    // The length of the result comes from the first road context's efficiency list, not from its
    // fuelSaving list, and an empty roadContexts gives an empty fuelSaving. A TRAFFIC_JAM first
    // item still sets the length even though its own fuelSaving is empty.
    val fuelSavingSize = roadContexts.firstOrNull()?.efficiency?.size ?: 0
    val fuelSaving = ArrayList<Double>(fuelSavingSize)
    for(i in 0 until fuelSavingSize){
        fuelSaving.add(0.0)
    }
    // Sums each road context's fuelSaving per index. Indices a context lacks add 0.0, and entries
    // beyond the length set above are dropped; for example [0.5, 0.2] and [0.1] give [0.6, 0.2].
    roadContexts.forEach {
        for(j in 0 until fuelSaving.size){
            fuelSaving[j] += it.fuelSaving.getOrElse(j) { 0.0 }
        }
    }
    val unlockCount = this.unlock
    val lockCount = this.lock
    val callAuthorized = this.callAuthorized
    val callForbidden = this.callForbidden
    val callAuthorizedDuration = this.callAuthorizedDuration
    val callForbiddenDuration = this.callForbiddenDuration
    val tripCallForbidden = this.numberTripWithForbiddenCall
    val speedingDuration = this.speedingDuration
    val speedingDistance = this.speedingDistance
    val efficiencyBrake = this.efficiencyBrake
    val efficiencyAcceleration = this.efficiencyAcceleration
    val efficiencySpeedMaintain = this.efficiencySpeedMaintain
    val tripCategory = this.tripCategory
    val tripCategoryDistance = this.tripCategoryDistance
    val weatherContext = this.weather
    val weatherDistance = this.weatherDistance
    val timeContext = this.dayDistance
    val dayDistance = this.weekDayDistance

    val item = DKRawAllContextItem(
        date,
        nbTripScored,
        nbTripTotal,
        distance,
        duration,
        efficiency,
        safety,
        acceleration,
        braking,
        adherence,
        distraction,
        speeding,
        co2Mass,
        fuelVolume,
        fuelSaving,
        unlockCount,
        lockCount,
        callAuthorized,
        callForbidden,
        callAuthorizedDuration,
        callForbiddenDuration,
        tripCallForbidden,
        speedingDuration,
        speedingDistance,
        efficiencyBrake,
        efficiencyAcceleration,
        efficiencySpeedMaintain,
        tripCategory,
        tripCategoryDistance,
        weatherContext,
        weatherDistance,
        timeContext,
        dayDistance)
    return item
}

/**
 * Convert a list of road context responses into raw road context items, computing the fuel saving of each.
 */
fun List<RoadContextResponse>.convertRoadContexts(): ArrayList<DKRawRoadContextItem> {
    val roadContextItems = ArrayList<DKRawRoadContextItem>(size)
    forEach {
        // valueOf throws IllegalArgumentException when the string matches no RoadContext constant,
        // which aborts the whole conversion.
        val roadContext = RoadContext.valueOf(it.roadContext)
        val date = it.date
        val nbTripTotal = it.numberTripTotal
        val nbTripScored = it.numberTripScored
        val distance = it.distance
        val duration = it.duration
        val efficiency = it.efficiency
        val safety = it.safety
        val acceleration = it.acceleration
        val braking = it.braking
        val adherence = it.adherence
        val co2Mass = it.co2Mass
        val fuelVolume = it.fuelVolume

        // Stays empty when the efficiency and fuelVolume sizes differ or when the context has no
        // reference value, so an item can carry an empty fuelSaving next to a non-empty efficiency
        // list.
        var fuelSaving : List<Double> = listOf()
        if(it.efficiency.size == it.fuelVolume.size){
            val computedFuelSaving = ArrayList<Double>()
            var refValue : Double? = null
            // Picks the reference efficiency for this road context. TRAFFIC_JAM has none, so no
            // fuel saving is computed for it.
            when(roadContext){
                RoadContext.TRAFFIC_JAM -> {
                    refValue = null
                }
                RoadContext.HEAVY_URBAN_TRAFFIC,
                RoadContext.CITY -> {
                    refValue = 8.0
                }
                RoadContext.SUBURBAN -> {
                    refValue = 8.5
                }
                RoadContext.EXPRESSWAYS -> {
                    refValue = 9.0
                }
            }
            refValue?.let { ref ->
                it.efficiency.forEachIndexed { index, value ->
                    val contextValue = it.fuelVolume[index]
                    var score = 0.0
                    // Only nonzero efficiencies at or below the reference get a score. For
                    // example, CITY with efficiency 6.0 gives 1 - 6/8 = 0.25, while 9.0 gives 0.
                    if(value!=0.0 && value <= ref) {
                        score = 1 - (value/ref)
                    }
                    // Weights the score by the fuel volume at the same index: a score of 0.25 with
                    // fuelVolume 2.0 gives a saving of 0.5.
                    val fuelSavingValue = score * contextValue
                    computedFuelSaving.add(fuelSavingValue)
                }
                fuelSaving = computedFuelSaving
            }
        }

        val accelerationEfficiency = it.efficiencyAcceleration
        val brakeEfficiency = it.efficiencyBrake
        val speedMaintainEfficiency = it.efficiencySpeedMaintain

        val roadContextItem = DKRawRoadContextItem(
            roadContext,
            date,
            nbTripTotal,
            nbTripScored,
            distance,
            duration,
            efficiency,
            safety,
            acceleration,
            braking,
            adherence,
            co2Mass,
            fuelVolume,
            fuelSaving,
            accelerationEfficiency,
            brakeEfficiency,
            speedMaintainEfficiency
        )
        roadContextItems.add(roadContextItem)
    }
    return roadContextItems
}
