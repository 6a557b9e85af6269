/*
 * Outcomes of a challenge detail sync, from full success to cache-only fallbacks.
 */
package com.melnebex.drivekit.challenge

enum class ChallengeDetailSyncStatus {
    SUCCESS,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_CHALLENGE_DETAIL_CACHE_ONLY,
    CHALLENGE_NOT_FOUND,
    SYNC_ALREADY_IN_PROGRESS
}
