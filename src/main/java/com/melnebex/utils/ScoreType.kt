/*
 * Defines the app's four score categories and maps each one by name to the matching DriveKit
 * DKScoreType and RankingType. Both when expressions are exhaustive, so a new constant will not
 * compile until both mappings cover it.
 */
package com.melnebex.utils

import com.melnebex.drivekit.core.scoreslevels.DKScoreType
import com.melnebex.drivekit.databaseutils.entity.RankingType

enum class ScoreType {
    SAFETY, ECO_DRIVING, DISTRACTION, SPEEDING
}

fun ScoreType.toDKScoreType(): DKScoreType {
    return when (this) {
        ScoreType.SAFETY -> DKScoreType.SAFETY
        ScoreType.ECO_DRIVING -> DKScoreType.ECO_DRIVING
        ScoreType.DISTRACTION -> DKScoreType.DISTRACTION
        ScoreType.SPEEDING -> DKScoreType.SPEEDING
    }
}

fun ScoreType.toRankingType(): RankingType {
    return when (this) {
        ScoreType.SAFETY -> RankingType.SAFETY
        ScoreType.ECO_DRIVING -> RankingType.ECO_DRIVING
        ScoreType.DISTRACTION -> RankingType.DISTRACTION
        ScoreType.SPEEDING -> RankingType.SPEEDING
    }
}
