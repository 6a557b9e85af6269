/*
 * Outcomes of syncing scores levels: success, invalid data, or update failure.
 */
package com.melnebex.drivekit.core.scoreslevels

enum class ScoresLevelsSyncStatus {
    SUCCESS,
    INVALID_DATA,
    FAILED_TO_UPDATE_SCORES_LEVELS
}
