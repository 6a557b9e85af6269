/*
 * A BaseDao for ChallengeDetail with no Room annotations; DriveKitDatabase builds
 * ChallengeDetailDao_Impl for it.
 */
package com.melnebex.drivekit.databaseutils.dao.challenge

import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail

abstract class ChallengeDetailDao : BaseDao<ChallengeDetail>()
