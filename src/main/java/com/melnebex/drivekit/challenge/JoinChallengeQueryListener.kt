package com.melnebex.drivekit.challenge

/**
 * JoinChallengeQueryListener : an interface that is called when the task to get a join challenge returns a response
 *
 */
interface JoinChallengeQueryListener {
    /**
     * Called once per joinChallenge call, after the cache update on success.
     */
    fun onResponse(joinChallengeSyncStatus: JoinChallengeSyncStatus)
}
