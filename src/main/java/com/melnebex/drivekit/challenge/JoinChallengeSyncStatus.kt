package com.melnebex.drivekit.challenge

/**
 * JoinChallengeSyncStatus : an enum that is returned by the DriveKitChallenge.joinChallenge method
 *
 */
enum class JoinChallengeSyncStatus {
    /**
     * Only this value marks the cached challenge as registered.
     */
    JOIN_SUCCESS,
    ALREADY_JOINED,
    CHALLENGE_NOT_FOUND,
    FAILED_TO_JOIN
}
