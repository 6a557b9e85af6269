/*
 * Tests coaching messages for JANE against StandInServer: syncing them, counting unread messages
 * in total and by type, marking one as read with each outcome status, and syncing again to see the
 * read flag come back from the server. The sync helper flattens each answer into one list of
 * strings, so a whole sync can be compared in one assertion.
 */
package com.melnebex.drivekit.coaching;

import static com.melnebex.drivekit.StandInSdk.JANE;
import static com.melnebex.drivekit.StandInSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.databaseutils.entity.DKReportType;
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriveKitCoachingTest {

    /**
     * The list holds the status name first, then each message id, with " read" added if the
     * message is read, for example "SUCCESS", "m-jane-report", "m-jane-welcome read".
     */
    private static List<String> sync() {
        List<String> received = new ArrayList<>();
        DriveKitCoaching.INSTANCE.getMessages(new CoachingMessagesQueryListener() {
            @Override
            public void onResponse(MessagesSynchronizationStatus status, List<CoachingMessage> messages) {
                received.add(status.name());
                for (CoachingMessage message : messages) received.add(message.getMessageId() + (message.getRead() ? " read" : ""));
            }
        });
        waitFor(() -> !received.isEmpty());
        return received;
    }

    private static MessageMarkAsReadStatus markAsRead(String messageId) {
        List<MessageMarkAsReadStatus> statuses = new ArrayList<>();
        DriveKitCoaching.INSTANCE.markMessageAsRead(messageId, null, statuses::add);
        waitFor(() -> !statuses.isEmpty());
        return statuses.get(0);
    }

    @Test
    public void messagesSyncThenOneIsMarkedAsRead() {
        StandInSdk.connect(JANE);
        DriveKitCoaching.INSTANCE.reset();

        assertEquals(List.of("SUCCESS", "m-jane-report", "m-jane-welcome"), sync());
        // Both synced messages are unread, and only one of them is of type REPORT_AND_ADVICE.
        assertEquals(2, DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType());
        assertEquals(DKReportType.SAFETY, DbCoachingAccess.INSTANCE.findMessageById("m-jane-report").getReportType());
        assertEquals(1, DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType(DKCoachingType.REPORT_AND_ADVICE));

        assertEquals(MessageMarkAsReadStatus.SUCCESS, markAsRead("m-jane-welcome"));
        assertTrue(DbCoachingAccess.INSTANCE.findMessageById("m-jane-welcome").getRead());
        // JOHN's message gives INVALID_MESSAGE_ID for JANE, while an id that no driver has gives
        // MESSAGE_NOT_FOUND.
        assertEquals(MessageMarkAsReadStatus.INVALID_MESSAGE_ID, markAsRead("m-john-tip"));
        assertEquals(MessageMarkAsReadStatus.MESSAGE_NOT_FOUND, markAsRead("m-none"));
        // Only the welcome message was marked read, so the unread count drops from 2 to 1.
        assertEquals(1, DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType());

        // After the reset, the read flag in the next sync can only come from the server.
        DriveKitCoaching.INSTANCE.reset();
        assertEquals(List.of("SUCCESS", "m-jane-report", "m-jane-welcome read"), sync());
    }
}
