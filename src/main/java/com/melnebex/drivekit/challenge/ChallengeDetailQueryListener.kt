/*
 * Callback receiving a sync status, a challenge detail that may be null, and a list of trips.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.Trip

interface ChallengeDetailQueryListener {
    fun onResponse(challengeDetailSyncStatus: ChallengeDetailSyncStatus, challengeDetail: ChallengeDetail?, trips: List<Trip>)
}
