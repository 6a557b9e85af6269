package com.melnebex.drivekit.core.scoreslevels

import com.melnebex.drivekit.core.networking.NetworkingTaskManager

/**
 * This class is used to unregister the last scores levels sync when finished.
 *
 * @see ScoresLevelsRequestListener
 */
internal class UnregisterSyncListener : ScoresLevelsSyncListener {
    override fun onScoresLevelsSyncStatus(status: ScoresLevelsSyncStatus) {
        // Must match the request id used in ScoresLevelsCache, or the listener stays registered
        // after each sync.
        NetworkingTaskManager.unregisterRequestListener("drivekit-update-scores-levels")
    }
}
