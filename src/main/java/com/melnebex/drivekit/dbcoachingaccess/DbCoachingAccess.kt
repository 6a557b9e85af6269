/*
 * Singleton gateway for coaching messages, passing reads and writes to DriveKit.driveKitDatabase.
 * Both list lookups sort on emissionDate, newest first unless orderByDateAsc is true, and
 * findMessagesByType narrows the rows by the type value carried in DKCoachingType. A single
 * message is fetched by messageId and gives null when absent.
 */
package com.melnebex.drivekit.dbcoachingaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType

object DbCoachingAccess {

    // coaching messages
    fun messagesQuery(): WhereReference<CoachingMessage> = DriveKit.driveKitDatabase.coachingMessageQuery()

    fun saveCoachingMessages(messages: List<CoachingMessage>) =
            DriveKit.driveKitDatabase.insert(messages)

    fun saveCoachingMessage(message: CoachingMessage) = DriveKit.driveKitDatabase.insert(message)

    /**
     * With the default false the sort is DESCENDING, so the most recently emitted message is
     * first.
     */
    fun findAllMessages(orderByDateAsc: Boolean = false) = messagesQuery()
            .noFilter()
            .orderBy("emissionDate", if (orderByDateAsc) Query.Direction.ASCENDING else Query.Direction.DESCENDING)
            .query()
            .execute()

    fun findMessagesByType(
            coachingType: DKCoachingType,
            orderByDateAsc: Boolean = false
    ) = messagesQuery()
            .whereEqualTo("type", coachingType.type)
            .orderBy("emissionDate", if (orderByDateAsc) Query.Direction.ASCENDING else Query.Direction.DESCENDING)
            .query()
            .execute()

    fun findMessageById(
            messageId: String
    ): CoachingMessage? = messagesQuery()
            .whereEqualTo("messageId", messageId)
            .queryOne()
            .executeOne()

    /**
     * Deletes every coaching message through one database call.
     */
    fun reset() {
        DriveKit.driveKitDatabase.deleteAllCoachingMessages()
    }
}
