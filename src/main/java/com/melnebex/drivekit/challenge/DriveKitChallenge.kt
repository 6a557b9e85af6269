/*
 * Exposes the challenge module as a singleton that reads challenges from the local database and
 * refreshes them through queued network requests. Each request carries a string tag, and the
 * request listener registered under that tag reports back; the sync callback then reads the
 * database and passes the data, with a status, to the caller's listener. The challenge list uses
 * one shared request listener, and its non-null callback field marks a list request in flight.
 * Detail and join requests register one listener per challenge id and unregister it when the
 * result arrives. Disconnection, or a successful account deletion, wipes the stored data and any
 * pending list callback.
 */
package com.melnebex.drivekit.challenge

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
import com.melnebex.drivekit.core.utils.DKListenerList
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.melnebex.drivekit.dbtripaccess.DbTripAccess

object DriveKitChallenge : DriveKitListener {

    /**
     * The list request and its listener registration must use this same tag, or responses are not
     * routed to requestChallengeSynchronization.
     */
    private const val REQUEST_CHALLENGE_SYNCHRONIZATION_TAG = "drive-kit-challenges-sync-id"

    internal val listeners = DKListenerList<DriveKitChallengeListener>()
    /**
     * Its callback field doubles as the in-flight flag for list synchronization, so it must be
     * cleared whenever a result is delivered.
     */
    internal val requestChallengeSynchronization = ChallengeListRequestListener()

    /**
     * Runs on first access to the object, after the DriveKit initialization check, so later code
     * can assume this tag's listener is registered.
     */
    init {
        DriveKit.checkInitialization()
        DriveKitListenerManager.addListener(this)
        // Registered once and never unregistered, not even by reset, so every later list request
        // reuses this listener.
        NetworkingTaskManager.registerRequestListener(REQUEST_CHALLENGE_SYNCHRONIZATION_TAG, requestChallengeSynchronization)
    }

    /**
     * Returns the Drivekit challenges data
     * @param listener : called when the request returns a response or an error
     * @param synchronizationType : type of synchronization required
     */
    @JvmOverloads
    fun getChallenges(listener: ChallengesQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // A pending synchronization only gets its callback replaced, no new request is sent
                val synchronizationPending = requestChallengeSynchronization.callback != null
                // Replacing the callback drops the earlier caller's listener, so only the most
                // recent caller of a pending synchronization gets a response.
                requestChallengeSynchronization.callback = object : ChallengeBooleanListener {
                    override fun onResult(success: Boolean) {
                        // Cleared before listeners run, so a getChallenges call made from inside a
                        // callback sends a fresh request instead of only swapping the callback.
                        requestChallengeSynchronization.callback = null
                        for (challengesListener in listeners) {
                            challengesListener.challengesUpdated()
                        }
                        // A failed sync still answers with cached rows, for example false gives
                        // FAILED_TO_SYNC_CHALLENGES_CACHE_ONLY plus whatever findAllChallenges
                        // returns.
                        val syncStatus = if (success) ChallengesSyncStatus.SUCCESS else ChallengesSyncStatus.FAILED_TO_SYNC_CHALLENGES_CACHE_ONLY
                        listener.onResponse(syncStatus, DbChallengeAccess.findAllChallenges())
                    }
                }
                if (!synchronizationPending) {
                    val params = hashMapOf("version" to "1")
                    // Sends the query parameter version=1 with a 30000 ms timeout.
                    NetworkingTaskManager.addRequest(Method.GET, ChallengeEndpoints.challengesUrl, REQUEST_CHALLENGE_SYNCHRONIZATION_TAG, null, params, null, true, timeout = 30000)
                }
            }
            // Answers synchronously from the database without touching the network.
            SynchronizationType.CACHE -> listener.onResponse(ChallengesSyncStatus.CACHE_DATA_ONLY, DbChallengeAccess.findAllChallenges())
        }
    }

    /**
     * Returns the Drivekit challenge detail data
     * @param challengeId : challenge id
     * @param listener : called when the request returns a response or an error
     * @param synchronizationType : type of synchronization required
     */

    @JvmOverloads
    fun getChallengeDetail(challengeId: String, listener: ChallengeDetailQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // Each challenge id gets its own tag, so details for different challenges can sync
                // in parallel. A registered tag means a request is already in flight.
                val tag = "drive-kit-challenge-detail-sync-$challengeId"
                if (!NetworkingTaskManager.isRequestListenerRegistered(tag)) {
                    val requestListener = ChallengeDetailRequestListener(object : ChallengeDetailSyncListener {
                        override fun onChallengeDetailSyncStatus(challengeDetailSyncStatus: ChallengeDetailSyncStatus) {
                            // Unregistering first frees the tag, so a new detail request for this
                            // id can start.
                            NetworkingTaskManager.unregisterRequestListener("drive-kit-challenge-detail-sync-$challengeId")
                            val challengeDetail = DbChallengeAccess.findChallengeDetailById(challengeId)
                            // Trips whose itinId appears in the detail are sorted newest endDate
                            // first; with no stored detail the list is empty.
                            val trips = if (challengeDetail != null) DbTripAccess.tripsQuery().whereIn("itinId", challengeDetail.itinIds)
                                .orderBy("endDate", Query.Direction.DESCENDING).query().executeTrips().toTrips() else emptyList()
                            listener.onResponse(challengeDetailSyncStatus, challengeDetail, trips)
                        }
                    }, challengeId)
                    NetworkingTaskManager.registerRequestListener(tag, requestListener)
                    val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/challenges/" + challengeId
                    NetworkingTaskManager.addRequest(Method.GET, url, tag, null, null, null, true)
                } else {
                    // While a request is in flight, this caller gets the cached data at once with
                    // SYNC_ALREADY_IN_PROGRESS and no later callback.
                    val challengeDetail = DbChallengeAccess.findChallengeDetailById(challengeId)
                    val trips = if (challengeDetail != null) DbTripAccess.findTrips(challengeDetail.itinIds).executeTrips().toTrips() else emptyList()
                    listener.onResponse(ChallengeDetailSyncStatus.SYNC_ALREADY_IN_PROGRESS, DbChallengeAccess.findChallengeDetailById(challengeId), trips)
                }
            }
            SynchronizationType.CACHE -> {
                val challengeDetail = DbChallengeAccess.findChallengeDetailById(challengeId)
                val trips = if (challengeDetail != null) DbTripAccess.findTrips(challengeDetail.itinIds).executeTrips().toTrips() else emptyList()
                // The status depends only on whether a detail row exists: none gives
                // CHALLENGE_NOT_FOUND with null and an empty trip list.
                listener.onResponse(if (challengeDetail != null) ChallengeDetailSyncStatus.CACHE_DATA_ONLY else ChallengeDetailSyncStatus.CHALLENGE_NOT_FOUND, challengeDetail, trips)
            }
        }
    }

    /**
     * Returns join to a challenge
     * @param challengeId : challenge id
     * @param listener : called when the request returns a response or an error
     */
    fun joinChallenge(challengeId: String, listener: JoinChallengeQueryListener) {
        val requestListener = JoinChallengeRequestListener(object : JoinChallengeSyncListener {
            override fun onJoinChallengeSyncStatus(joinChallengeSyncStatus: JoinChallengeSyncStatus) {
                NetworkingTaskManager.unregisterRequestListener("drive-kit-join-challenge-$challengeId")
                // Only JOIN_SUCCESS changes local data. The stored challenge is marked registered
                // and its driver stats are zeroed without refetching. Other statuses pass straight
                // to the listener.
                if (joinChallengeSyncStatus == JoinChallengeSyncStatus.JOIN_SUCCESS) {
                    val challenge = DbChallengeAccess.findChallengeById(challengeId)
                    val challengeDetail = DbChallengeAccess.findChallengeDetailById(challengeId)
                    challenge?.let {
                        it.isRegistered = true
                        DbChallengeAccess.saveChallenge(it)
                    }
                    challengeDetail?.let {
                        it.driverStats.numberTrip = 0
                        it.driverStats.distance = 0.0
                        DbChallengeAccess.saveChallengeDetail(it)
                    }
                }

                listener.onResponse(joinChallengeSyncStatus)
            }
        }, challengeId)
        val tag = "drive-kit-join-challenge-$challengeId"
        NetworkingTaskManager.registerRequestListener(tag, requestListener)
        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/challenges/" + challengeId + "/join"
        // PUT with an empty string body to the join endpoint of this challenge.
        NetworkingTaskManager.addRequest(Method.PUT, url, tag, null, null, "", true)
    }

    /**
     * Resets all the Challenge module data
     */
    fun reset() {
        DbChallengeAccess.delete()
        // Clearing the callback means the next getChallenges sends a new request instead of
        // waiting on one started before the reset.
        requestChallengeSynchronization.callback = null
        DriveKitLog.i("DriveKit Challenge", "Module has been reset")
    }

    /**
     * Adds a listener on Challenge events
     * @param listener : a DriveKitChallengeListener
     */
    fun addListener(listener: DriveKitChallengeListener) {
        listeners.add(listener)
    }

    /**
     * Removes a listener on Challenge events
     * @param listener : a DriveKitChallengeListener
     */
    fun removeListener(listener: DriveKitChallengeListener) {
        listeners.remove(listener)
    }

    override fun onConnected() {
    }

    override fun onDisconnected() {
        // Logging out wipes all challenge data.
        reset()
    }

    override fun onAuthenticationError(errorType: RequestError) {
    }

    override fun onAccountDeleted(status: DeleteAccountStatus) {
        // Data is kept unless the deletion succeeded.
        if (status == DeleteAccountStatus.SUCCESS) {
            reset()
        }
    }

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {
    }
}
