/*
 * Four sync outcomes, separating success from cache-only results, failed syncs and syncs already
 * running.
 */
package com.melnebex.drivekit.challenge

enum class ChallengesSyncStatus {
    SUCCESS, CACHE_DATA_ONLY,
    FAILED_TO_SYNC_CHALLENGES_CACHE_ONLY,
    SYNC_ALREADY_IN_PROGRESS
}
