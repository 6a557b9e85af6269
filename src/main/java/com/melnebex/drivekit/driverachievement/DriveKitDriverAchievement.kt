/*
 * Serves badge, streak and ranking queries, either from the network (DEFAULT) or from storage only
 * (CACHE). Badges and streaks each use one shared listener under a fixed identifier, and that
 * listener's callback field marks a pending request. A ranking query registers a new listener
 * under an identifier built from type, period and group; `RankingSyncHandler` unregisters it when
 * the result arrives. Stored data and pending callbacks are cleared on disconnect and on
 * successful account deletion.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod

object DriveKitDriverAchievement : DriveKitListener {

    internal val requestStreakListener = StreakSyncListener()

    internal val requestBadgeListener = BadgeRequestListener()

    /**
     * Runs once, on first use of the object, so the shared listeners are registered before any
     * badge or streak request is queued.
     */
    init {
        DriveKit.checkInitialization()
        DriveKitListenerManager.addListener(this)
        NetworkingTaskManager.registerRequestListener("drive-kit-streak-sync-id", requestStreakListener)
        NetworkingTaskManager.registerRequestListener("drive-kit-badge-sync-id", requestBadgeListener as RequestListener<Any>)
    }

    @JvmOverloads
    fun getBadges(listener: BadgesQueryListener,
                  synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // A sync already in progress will answer the new listener, so no second request is sent
                val syncInProgress = requestBadgeListener.badgeSyncCallback != null
                // The newest listener replaces any earlier one, so only the last caller is
                // answered when the pending request ends.
                requestBadgeListener.badgeSyncCallback = BadgeSyncHandler(listener)
                if (!syncInProgress) {
                    val parameters = hashMapOf<String, String>()
                    parameters["dkbadgeversion"] = "2"
                    NetworkingTaskManager.addRequest(Method.GET,
                            AchievementUrls.badgesUrl,
                            "drive-kit-badge-sync-id", null, parameters, null, true)
                }
            }
            SynchronizationType.CACHE -> {
                val badges = DbAchievementAccess.findAllBadges()
                // Cache reads never report newly acquired badges.
                listener.onResponse(BadgeSyncStatus.CACHE_DATA_ONLY, badges, 0)
            }
        }
    }

    @JvmOverloads
    fun getRanking(rankingType: RankingType,
                   listener: RankingQueryListener,
                   groupName: String? = null,
                   rankingDepth: Int = 5,
                   rankingPeriod: RankingPeriod = RankingPeriod.WEEKLY,
                   synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {

        // The same group name goes into the identifier, the request parameters and the cache
        // lookup, so all three agree.
        val usedGroupName = groupName ?: "All"
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                val rankingListener = RankingSyncListener(rankingType, rankingPeriod, usedGroupName, RankingSyncHandler(rankingType, rankingPeriod, usedGroupName, listener))
                // Registered before the request is queued, so the response has a listener to
                // reach.
                NetworkingTaskManager.registerRequestListener(
                        AchievementUrls.buildRankingSyncId(rankingType.value, rankingPeriod.value, usedGroupName),
                        rankingListener
                )
                val parameters = hashMapOf<String, String>()
                parameters["rankingDepth"] = rankingDepth.toString()
                parameters["rankingType"] = rankingType.value
                parameters["rankingPeriod"] = rankingPeriod.value
                parameters["groupName"] = usedGroupName

                NetworkingTaskManager.addRequest(Method.GET,
                        AchievementUrls.rankingUrl,
                        AchievementUrls.buildRankingSyncId(rankingType.value, rankingPeriod.value, usedGroupName), null, parameters, null, true)
            }
            SynchronizationType.CACHE -> {
                val ranking = DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(rankingType, rankingPeriod.value, usedGroupName)
                // If nothing is stored for this type, period and group, the listener is never
                // called.
                ranking?.let {
                    listener.onResponse(RankingSyncStatus.CACHE_DATA_ONLY, it)
                }
            }
        }
    }

    @JvmOverloads
    fun getStreaks(listener: StreaksQueryListener,
                   synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {

        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // A sync already in progress will answer the new listener, so no second request is sent
                val syncInProgress = requestStreakListener.streakSyncCallback != null
                // As with badges, the newest listener replaces any earlier one for the pending
                // request.
                requestStreakListener.streakSyncCallback = StreakSyncHandler(listener)
                if (!syncInProgress) {
                    val parameters = hashMapOf<String, String>()
                    parameters["version"] = "1"
                    NetworkingTaskManager.addRequest(Method.GET,
                            AchievementUrls.streaksUrl,
                            "drive-kit-streak-sync-id", null, parameters, null, true)
                }
            }
            SynchronizationType.CACHE -> {
                val streaks = DbAchievementAccess.findAllStreaks()
                listener.onResponse(StreakSyncStatus.CACHE_DATA_ONLY, streaks)
            }
        }
    }

    /**
     * A request still in flight will still store its data afterwards, but its result reaches no
     * listener because the callbacks are null.
     */
    fun reset() {
        DbAchievementAccess.reset()
        requestStreakListener.streakSyncCallback = null
        requestBadgeListener.badgeSyncCallback = null
        DriveKitLog.i("DriveKit Driver Achievement", "Module has been reset")
    }

    override fun onConnected() {

    }

    override fun onDisconnected() {
        // Disconnecting drops all stored achievement data.
        reset()
    }

    override fun onAuthenticationError(errorType: RequestError) {

    }

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {

    }

    override fun onAccountDeleted(status: DeleteAccountStatus) {
        // Data is cleared only when the deletion succeeded.
        if (status == DeleteAccountStatus.SUCCESS) {
            reset()
        }
    }
}
