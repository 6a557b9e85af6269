package com.melnebex.drivekit.challenge

/**
 * DriveKitChallengeListener : an interface used to listen the challenge data
 *
 */
interface DriveKitChallengeListener {
    /**
     * Called after every challenges synchronization, whether or not it succeeded.
     */
    fun challengesUpdated()
}
