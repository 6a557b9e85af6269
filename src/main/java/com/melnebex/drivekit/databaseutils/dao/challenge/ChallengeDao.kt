/*
 * Room DAO for the Challenge table; it adds only the statement that clearTable runs and inherits
 * everything else.
 */
package com.melnebex.drivekit.databaseutils.dao.challenge

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.RoomBaseDao
import com.melnebex.drivekit.databaseutils.entity.Challenge

@Dao
abstract class ChallengeDao : RoomBaseDao<Challenge>() {
    @Query("DELETE FROM Challenge")
    abstract override fun deleteAll()
}
