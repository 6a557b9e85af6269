package com.melnebex.drivekit.core.module

/**
 * [DKTripAnalysisModule] allows to post trips that have been recorded but not yet posted to the backend.
 */
interface DKTripAnalysisModule {
    /**
     * This method checks if there are any trips to repost and sends them, if any.
     */
    fun checkTripToRepost()
}
