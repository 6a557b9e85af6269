/*
 * Callback that receives a ChallengesSyncStatus together with the Challenge list for that query.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.databaseutils.entity.Challenge

interface ChallengesQueryListener {
    fun onResponse(challengesSyncStatus: ChallengesSyncStatus, challenges: List<Challenge>)
}
