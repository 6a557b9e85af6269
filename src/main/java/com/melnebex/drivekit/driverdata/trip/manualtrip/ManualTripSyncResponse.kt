/*
 * Holds one manual trip as received during a sync; syncManualTrips copies every part into a stored
 * ManualTrip.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

internal data class ManualTripSyncResponse(
    var tripId: String,
    var informationData: InformationDataResponse,
    var conditionData: ConditionDataResponse,
    var maneuverData: ManeuverDataResponse,
    var evaluationData: EvaluationDataResponse
)
