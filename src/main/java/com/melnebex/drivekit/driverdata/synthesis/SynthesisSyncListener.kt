/*
 * Turns a synthesis sync reply into a stored Synthesis. onResponse casts the value to
 * SynthesisResponse, maps its five score categories and road-context entries to database entities,
 * saves one Synthesis through DriveKitDriverData, then reports true to the callback.
 * onErrorResponse logs and reports false without saving. If the callback is null, neither outcome
 * is reported.
 */
package com.melnebex.drivekit.driverdata.synthesis

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.RoadContext
import com.melnebex.drivekit.databaseutils.entity.ScoresRoadContext
import com.melnebex.drivekit.databaseutils.entity.ScoresTimeRange
import com.melnebex.drivekit.databaseutils.entity.Synthesis
import com.melnebex.drivekit.databaseutils.entity.SynthesisType
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * The TypeToken names SynthesisResponse, the type that the cast in onResponse relies on.
 */
internal class SynthesisSyncListener: RequestListener<Any?>(object : TypeToken<SynthesisResponse>() {}.type) {

    var callback: SynthesisCallback? = null

    override fun onResponse(value: Any?) {
        // Throws if value is null or not a SynthesisResponse, so nothing is saved and the callback
        // is not called.
        val synthesisResponse = value as SynthesisResponse

        // Each category is passed in the order overall, current week, current month, tagged with
        // its SynthesisType.
        val efficiencyScoresTimeRange = ScoresTimeRange(SynthesisType.EFFICIENCY, synthesisResponse.scoresTimeRange.efficiency.overall, synthesisResponse.scoresTimeRange.efficiency.currentWeek, synthesisResponse.scoresTimeRange.efficiency.currentMonth)
        val safetyScoresTimeRange = ScoresTimeRange(SynthesisType.SAFETY, synthesisResponse.scoresTimeRange.safety.overall, synthesisResponse.scoresTimeRange.safety.currentWeek, synthesisResponse.scoresTimeRange.safety.currentMonth)
        val distanceScoresTimeRange = ScoresTimeRange(SynthesisType.DISTANCE, synthesisResponse.scoresTimeRange.distance.overall, synthesisResponse.scoresTimeRange.distance.currentWeek, synthesisResponse.scoresTimeRange.distance.currentMonth)
        val phoneDistractionScoresTimeRange = ScoresTimeRange(SynthesisType.PHONE_DISTRACTION, synthesisResponse.scoresTimeRange.phoneDistraction.overall, synthesisResponse.scoresTimeRange.phoneDistraction.currentWeek, synthesisResponse.scoresTimeRange.phoneDistraction.currentMonth)
        val speedingScoresTimeRange = ScoresTimeRange(SynthesisType.SPEEDING, synthesisResponse.scoresTimeRange.speeding.overall, synthesisResponse.scoresTimeRange.speeding.currentWeek, synthesisResponse.scoresTimeRange.speeding.currentMonth)

        val scoresContexts = mutableListOf<ScoresRoadContext>()

        // RoadContext.valueOf throws on any name not in the enum, which aborts the whole response
        // before saving.
        synthesisResponse.scoresRoadContext.forEach {
            scoresContexts.add(ScoresRoadContext(
                RoadContext.valueOf(it.roadContext), it.distance,it.duration, it.efficiencyScore, it.safetyScore
            ))
        }

        // Arguments are positional: phone distraction comes before speeding and distance here,
        // unlike the creation order above. Date() stamps the device time at receipt.
        DriveKitDriverData.saveSynthesis(Synthesis(
            Date(),
            efficiencyScoresTimeRange,
            safetyScoresTimeRange,
            phoneDistractionScoresTimeRange,
            speedingScoresTimeRange,
            distanceScoresTimeRange,
            scoresContexts,
            synthesisResponse.customerData
        ))

        callback?.onResult(true)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to synchronize synthesis with status code : $statusCode, errorType : $errorType and message : $message")
        callback?.onResult(false)
    }
}
