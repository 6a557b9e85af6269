/*
 * Full manual trip payload: information and conditions are required, while maneuvers and
 * evaluation are optional.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class ManualTripDataRequest(
    val informationData: InformationDataRequest,
    val conditionData: ConditionDataRequest,
    val maneuverData: ManeuverDataRequest?,
    val evaluationData: EvaluationDataRequest?
) : Serializable
