/*
 * Internal callback reporting the outcome of a scores levels sync.
 */
package com.melnebex.drivekit.core.scoreslevels

internal interface ScoresLevelsSyncListener {
    fun onScoresLevelsSyncStatus(status: ScoresLevelsSyncStatus)
}
