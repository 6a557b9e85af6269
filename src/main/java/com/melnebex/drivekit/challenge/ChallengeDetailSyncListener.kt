/*
 * Callback receiving only the status of a challenge detail sync.
 */
package com.melnebex.drivekit.challenge

internal interface ChallengeDetailSyncListener {
    fun onChallengeDetailSyncStatus(challengeDetailSyncStatus: ChallengeDetailSyncStatus)
}
