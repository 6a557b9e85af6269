/*
 * Room DAOs for badges, streaks and rankings. Each class adds only the DELETE statement behind
 * clearTable and inherits insert, delete, update and raw queries from RoomBaseDao.
 */
package com.melnebex.drivekit.databaseutils.dao.achievement

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.RoomBaseDao
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.Streak

@Dao
abstract class BadgeDao : RoomBaseDao<Badge>() {
    @Query("DELETE FROM Badge")
    abstract override fun deleteAll()
}

@Dao
abstract class StreakDao : RoomBaseDao<Streak>() {
    @Query("DELETE FROM Streak")
    abstract override fun deleteAll()
}

@Dao
abstract class RankingDao : RoomBaseDao<Ranking>() {
    @Query("DELETE FROM Ranking")
    abstract override fun deleteAll()
}
