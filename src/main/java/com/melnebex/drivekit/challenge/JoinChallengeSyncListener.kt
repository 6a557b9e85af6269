/*
 * Callback receiving only the status of a join-challenge sync.
 */
package com.melnebex.drivekit.challenge

internal interface JoinChallengeSyncListener {
    fun onJoinChallengeSyncStatus(joinChallengeSyncStatus: JoinChallengeSyncStatus)
}
