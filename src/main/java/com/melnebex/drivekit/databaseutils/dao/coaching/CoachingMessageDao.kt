/*
 * Room DAO for coaching messages; only the DELETE behind clearTable is declared here, and
 * everything else comes from RoomBaseDao.
 */
package com.melnebex.drivekit.databaseutils.dao.coaching

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.RoomBaseDao
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage

@Dao
abstract class CoachingMessageDao : RoomBaseDao<CoachingMessage>() {
    @Query("DELETE FROM CoachingMessage")
    abstract override fun deleteAll()
}
