/*
 * Runs a sync for one DKModule and reports the outcome as a SyncStatus. syncModule first checks
 * the module against TechnicalName.current, and a module that is not enabled reports SKIPPED
 * without starting any query. An enabled module goes to a private helper, which calls the matching
 * DriveKit or CoachingController query and maps that query's own status onto SUCCESS or FAILED.
 * The listener is optional and is called from inside the query callback, so results arrive
 * asynchronously. The badge path also adds the newly acquired badges to a running count kept in
 * app preferences.
 */
package com.melnebex.config

import com.melnebex.drivekit.challenge.ChallengesQueryListener
import com.melnebex.drivekit.challenge.ChallengesSyncStatus
import com.melnebex.drivekit.challenge.DriveKitChallenge
import com.melnebex.drivekit.coaching.MessagesSynchronizationStatus
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.driverachievement.BadgeSyncStatus
import com.melnebex.drivekit.driverachievement.BadgesQueryListener
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursQueryListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursStatus
import com.melnebex.utils.AppPreferencesUtils
import com.melnebex.view.home.controller.CoachingController

object SyncModuleManager {

    /**
     * Dispatch is gated by hasModule; with current fixed at ALTIMA, which enables no modules,
     * every call ends in SKIPPED.
     */
    fun syncModule(module: DKModule, listener: ModuleSyncListener?){
        if(hasModule(module)){
            when(module){
                DKModule.CHALLENGE -> syncChallengeModule(listener)
                DKModule.BADGE -> syncBadgeModule(listener)
                DKModule.COACHING -> syncCoachingModule(listener)
                DKModule.WORKING_HOURS -> syncWorkingHours(listener)
            }
        } else {
            // Skipped modules still notify the listener, so a caller waiting on each module still
            // gets an answer.
            listener?.onModuleSyncResult(SyncStatus.SKIPPED)
        }
    }

    /**
     * The sync still runs, but its result is discarded because no listener is passed.
     */
    fun syncModule(module: DKModule){
        syncModule(module, null)
    }

    fun hasModule(module: DKModule) = TechnicalName.current.hasModule(module)

    private fun syncWorkingHours(listener: ModuleSyncListener?) {
        DriveKitTripAnalysis.getWorkingHours(object : SyncWorkingHoursQueryListener{
            override fun onResponse(status: SyncWorkingHoursStatus, workingHours: DKWorkingHours?) {
                val syncStatus = when(status){
                    SyncWorkingHoursStatus.SUCCESS -> SyncStatus.SUCCESS
                    // Only SUCCESS counts as success; a cache-only answer is reported as FAILED.
                    SyncWorkingHoursStatus.FAILED_TO_SYNC_CACHE_ONLY -> SyncStatus.FAILED
                }
                listener?.onModuleSyncResult(syncStatus)
            }
        })
    }

    private fun syncCoachingModule(listener: ModuleSyncListener?) {
        CoachingController.getInstance().synchronizeMessage { status ->
            status?.let {
                val syncStatus = when(status) {
                    MessagesSynchronizationStatus.SUCCESS -> SyncStatus.SUCCESS
                    // Cache-only and already-in-progress outcomes are both reported as FAILED
                    // rather than SKIPPED.
                    MessagesSynchronizationStatus.CACHE_DATA_ONLY, MessagesSynchronizationStatus.ALREADY_IN_PROGRESS,
                    MessagesSynchronizationStatus.FAILED_TO_SYNC_MESSAGES_CACHE_ONLY -> SyncStatus.FAILED
                }
                listener?.onModuleSyncResult(syncStatus)
            }
        }
    }

    private fun syncBadgeModule(listener: ModuleSyncListener?) {
        DriveKitDriverAchievement.getBadges(object : BadgesQueryListener{
            override fun onResponse(
                badgeSyncStatus: BadgeSyncStatus,
                badges: List<Badge>,
                newAcquiredBadgesCount: Int
            ) {
                val syncStatus = when(badgeSyncStatus){
                    BadgeSyncStatus.NO_ERROR -> {
                        val appPreferenceUtils = AppPreferencesUtils.getInstance(DriveKit.applicationContext)
                        // The new count adds to the stored one rather than replacing it: a stored
                        // 3 plus 2 newly acquired badges saves 5.
                        val newBadgesCount = appPreferenceUtils.badgesAcquiredCount + newAcquiredBadgesCount
                        appPreferenceUtils.badgesAcquiredCount = newBadgesCount
                        SyncStatus.SUCCESS}
                    // On these failures the stored badge count is left unchanged.
                    BadgeSyncStatus.FAILED_TO_SYNC_BADGES_CACHE_ONLY, BadgeSyncStatus.CACHE_DATA_ONLY -> SyncStatus.FAILED
                }
                listener?.onModuleSyncResult(syncStatus)
            }
        })
    }

    private fun syncChallengeModule(listener: ModuleSyncListener?) {
        DriveKitChallenge.getChallenges(object : ChallengesQueryListener{
            override fun onResponse(
                challengesSyncStatus: ChallengesSyncStatus,
                challenges: List<Challenge>
            ) {
                val syncStatus = when(challengesSyncStatus){
                    ChallengesSyncStatus.SUCCESS -> SyncStatus.SUCCESS
                    // A sync that is already in progress is reported as FAILED, the same as a
                    // cache-only result.
                    ChallengesSyncStatus.FAILED_TO_SYNC_CHALLENGES_CACHE_ONLY, ChallengesSyncStatus.SYNC_ALREADY_IN_PROGRESS, ChallengesSyncStatus.CACHE_DATA_ONLY -> SyncStatus.FAILED
                }
                listener?.onModuleSyncResult(syncStatus)
            }
        })
    }
}
