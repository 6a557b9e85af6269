/*
 * Singleton gateway for challenges and challenge details, sending each call to
 * DriveKit.driveKitDatabase. Lookups by id end in queryOne().executeOne(), giving one row or null,
 * while the list lookup ends in query().execute(). Challenges and challenge details are separate
 * entities, but both are looked up by the same challengeId field.
 */
package com.melnebex.drivekit.dbchallengeaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail

object DbChallengeAccess {

    // challenges
    fun challengeQuery(): WhereReference<Challenge> = DriveKit.driveKitDatabase.challengeQuery()

    fun saveChallenge(challenge: Challenge) = DriveKit.driveKitDatabase.insert(challenge)
    fun findChallengeById(challengeId: String): Challenge? =
            challengeQuery()
                    .whereEqualTo("challengeId", challengeId)
                    .queryOne()
                    .executeOne()

    /**
     * No filter, sorted on startDate DESCENDING, so the challenge with the latest start comes
     * first.
     */
    fun findAllChallenges() =
            challengeQuery()
                    .noFilter()
                    .orderBy("startDate", Query.Direction.DESCENDING)
                    .query()
                    .execute()

    fun saveChallenges(challenges: List<Challenge>) = DriveKit.driveKitDatabase.insert(challenges)

    /**
     * With no argument this wipes all challenges; the overload below takes one ChallengeDetail and
     * deletes only that row, so the argument picks the behaviour.
     */
    fun delete() = DriveKit.driveKitDatabase.deleteAllChallenges()

    // challenge detail
    fun challengeDetailQuery(): WhereReference<ChallengeDetail> = DriveKit.driveKitDatabase.challengeDetailQuery()

    fun delete(challengeDetail: ChallengeDetail) =
            DriveKit.driveKitDatabase.delete(challengeDetail)

    fun saveChallengeDetail(challengeDetail: ChallengeDetail) =
            DriveKit.driveKitDatabase.insert(challengeDetail)

    fun findChallengeDetailById(challengeId: String): ChallengeDetail? =
            challengeDetailQuery()
                    .whereEqualTo("challengeId", challengeId)
                    .queryOne()
                    .executeOne()

    /**
     * A separate database call from deleteAllChallenges, which delete() without arguments uses.
     */
    fun deleteChallengesList() = DriveKit.driveKitDatabase.deleteChallengesList()
}
