/*
 * Exposes the coaching module: querying messages from the server or the local cache, marking a
 * message as read, counting unread messages and clearing local state. One shared
 * CoachingMessageSyncListener handles every sync response. A query stores a
 * GetMessagesSyncCallback on it, and that callback later reads the database and answers the
 * caller. Marking as read registers its own listener for each message before sending the request.
 * Listening to DriveKit connection events lets the module wipe its data when the user disconnects,
 * or when account deletion succeeds.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess

object DriveKitCoaching: DriveKitListener {

    // region attributes

    internal val requestSyncCoachingMessageListener = CoachingMessageSyncListener()

    // endregion

    // region initialization
    init {
        // DriveKit must be initialized before this object registers itself, so this check runs
        // first.
        DriveKit.checkInitialization()
        DriveKitListenerManager.addListener(this)
        // The key matches the one used by requestSynchronizeMessage, which routes every sync
        // response to this single listener.
        NetworkingTaskManager.registerRequestListener(
            "drive-kit-coaching-message-sync-id",
            requestSyncCoachingMessageListener as RequestListener<Any>
        )
    }
    // endregion

    // region public methods

    fun getMessages(
        coachingType: DKCoachingType? = null,
        orderByEmissionDateAsc: Boolean = false,
        type: SynchronizationType = SynchronizationType.DEFAULT,
        listener: CoachingMessagesQueryListener) {

        when(type){
            SynchronizationType.DEFAULT -> {

                val syncCallback = GetMessagesSyncCallback(coachingType,
                    orderByEmissionDateAsc,
                    listener
                )

                // Only the first pending query starts a request. A later query made while one is
                // pending replaces the stored callback and sends nothing, so only the latest
                // listener gets the result of the request already in flight.
                val callbackAlreadyExists = requestSyncCoachingMessageListener.syncCallback != null
                requestSyncCoachingMessageListener.syncCallback = syncCallback

                if (!callbackAlreadyExists) {
                    requestSynchronizeMessage()
                }
            }
            SynchronizationType.CACHE -> {
                // The cache path never touches the network. With no type given, or when the typed
                // lookup returns null, it falls back to all messages.
                var messages: List<CoachingMessage>? = null
                coachingType?.let {
                    messages = DbCoachingAccess.findMessagesByType(it, orderByEmissionDateAsc)
                }

                if (messages == null) {
                    messages = DbCoachingAccess.findAllMessages(orderByEmissionDateAsc)
                }
                listener.onResponse(MessagesSynchronizationStatus.CACHE_DATA_ONLY, messages)

            }
        }
    }

    fun markMessageAsRead(messageId: String, type: DKCoachingType?, listener: CoachingMarkMessageAsReadQueryListener) {
        // The listener is registered before the request is queued, under a key that includes the
        // message id. This lets marks for different messages run side by side with separate
        // handlers. MarkMessageAsReadCallback unregisters the key when the result arrives.
        NetworkingTaskManager.registerRequestListener(
            "drive-kit-mark-message-$messageId-as-read-id",
            MarkMessageAsReadListener(MarkMessageAsReadCallback(messageId, listener)) as RequestListener<Any>
        )

        // The query parameters carry the coaching type only when one is given. Otherwise they are
        // null.
        val parameters =  type?.let {
            hashMapOf(
                "type" to it.type.toString()
            )
        }

        NetworkingTaskManager.addRequest(
            Method.PUT,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/messages/" + messageId + "/messageread",
            "drive-kit-mark-message-$messageId-as-read-id",
            null,
            parameters,
            "",
            true
        )
    }

    /**
     * Clears the last sync date, the stored messages and any pending query callback. The next
     * DEFAULT query therefore starts a fresh request with no lastupdate preference stored.
     */
    fun reset(){
        DriveKitSharedPreferencesUtils.remove("drivekit-messages-last-update-date", true)
        // Reset DB
        DbCoachingAccess.reset()

        // Reset last messages sync callback
        requestSyncCoachingMessageListener.syncCallback = null

        DriveKitLog.i("DriveKit Driver Coaching", "Module has been reset")
    }
    // endregion

    // region shortcut public methods

    fun getMessages(listener: CoachingMessagesQueryListener) {
        getMessages(coachingType = null, listener = listener)
    }

    fun getMessages(type: DKCoachingType?, listener: CoachingMessagesQueryListener) {
        getMessages(type, false, SynchronizationType.DEFAULT, listener)
    }

    fun getMessages(
        type: DKCoachingType?,
        orderByEmissionDateAsc: Boolean,
        listener: CoachingMessagesQueryListener) {

        getMessages(type, orderByEmissionDateAsc, SynchronizationType.DEFAULT, listener)
    }

    fun getUnreadMessagesCountByType(): Int {
        return getUnreadMessagesCountByType(null)
    }

    fun getUnreadMessagesCountByType(type: DKCoachingType? = null): Int {
        val query = DbCoachingAccess.messagesQuery()
            .whereEqualTo("read", 0)

        // Without a type, the count covers unread messages of every type. Read is matched against
        // the integer 0.
        type?.let {
            query.and().whereEqualTo("type", it.type)
        }
        // The count is found by loading the matching rows and taking the size of the result.
        return query.query().execute().size
    }

    // endregion

    // region private methods

    // Fetches the messages updated since the last successful synchronization
    private fun requestSynchronizeMessage() {
        // The lastupdate value is the time stored by CoachingMessageSyncListener after its last
        // successful save. Failed syncs leave it unchanged.
        val parameters = hashMapOf(
            "lastupdate" to DriveKitSharedPreferencesUtils.getLong("drivekit-messages-last-update-date").toString(),
            "reportVersion" to "2"
        )

        NetworkingTaskManager.addRequest(
            Method.GET,
            MessagesUrls.messagesSyncUrl,
            "drive-kit-coaching-message-sync-id",
            null,
            parameters,
            null,
            true
        )
    }

    // endregion

    // region listener

    override fun onConnected() {
        // No action needed
    }

    /**
     * Disconnecting wipes all local coaching data through reset.
     */
    override fun onDisconnected() {
        reset()
    }

    override fun onAuthenticationError(errorType: RequestError) {
        // No action needed
    }

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {
        // No action needed
    }

    /**
     * Local data is kept unless the account deletion reports SUCCESS.
     */
    override fun onAccountDeleted(status: DeleteAccountStatus) {
        if (status == DeleteAccountStatus.SUCCESS) {
            reset()
        }
    }
    // endregion
}
