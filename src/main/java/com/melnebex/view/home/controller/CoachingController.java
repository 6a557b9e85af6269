/*
 * A lazily created singleton keeps up to three listeners, one per slot, and passes work on to
 * DriveKitCoaching and DbCoachingAccess. A listener must be registered through its setter before a
 * sync or read callback fires, or it misses that reload; slots set to null are skipped. The query
 * methods read the local store directly and do not sync first.
 */
package com.melnebex.view.home.controller;

import com.melnebex.drivekit.coaching.DriveKitCoaching;
import com.melnebex.drivekit.coaching.MessageMarkAsReadStatus;
import com.melnebex.drivekit.coaching.MessagesSynchronizationStatus;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess;
import com.melnebex.view.home.activity.HomeActivity;

import java.util.List;

/**
 * The coaching messages of the driver, read from the SDK's store. After a successful sync or a
 * message read, the home screen, the open message list and the push service that asked for the
 * sync are told to reload.
 */
public class CoachingController {

    /**
     * Invoked after each successful sync or mark-as-read.
     */
    public interface MessagingListener {
        void messagesReload();
    }

    /**
     * Receives every sync outcome, failures included, once for each synchronizeMessage call.
     */
    public interface SynchronizationListener {
        void onSynchronized(MessagesSynchronizationStatus status);
    }

    private static CoachingController instance;

    /**
     * Each slot holds one listener: calling setHome, setListMessage or setFirebaseMessagingService
     * again replaces the previous one, and passing null unregisters it.
     */
    private HomeActivity mHome;
    private MessagingListener mListMessage;
    private MessagingListener mFirebaseMessagingService;

    /**
     * Synchronized so that two threads asking at the same time cannot each create an instance.
     */
    public static synchronized CoachingController getInstance() {
        if (instance == null) {
            instance = new CoachingController();
        }
        return instance;
    }

    public void setHome(HomeActivity home) {
        mHome = home;
    }

    public void setListMessage(MessagingListener listMessage) {
        mListMessage = listMessage;
    }

    public void setFirebaseMessagingService(MessagingListener firebaseMessagingService) {
        mFirebaseMessagingService = firebaseMessagingService;
    }

    /** The message list hands on the message it opens; the controller keeps nothing of it. */
    public void setCurrentMessage(CoachingMessage currentMessage) {
    }

    public void synchronizeMessage(SynchronizationListener listener) {
        // The lambda runs when the SDK answers. The reload listeners are told first, then the
        // caller's listener gets the status whether or not the sync succeeded, so that listener
        // must not be null.
        DriveKitCoaching.INSTANCE.getMessages(null, false, SynchronizationType.DEFAULT, (status, messages) -> {
            if (status == MessagesSynchronizationStatus.SUCCESS) {
                notifyMessagesReload();
            }
            listener.onSynchronized(status);
        });
    }

    public void readMessage(DKCoachingType type, String messageId) {
        // Only a SUCCESS status triggers a reload; any other status is dropped without telling
        // anyone.
        DriveKitCoaching.INSTANCE.markMessageAsRead(messageId, type, status -> {
            if (status == MessageMarkAsReadStatus.SUCCESS) {
                notifyMessagesReload();
            }
        });
    }

    private void notifyMessagesReload() {
        // The array is built on each call, so it picks up whichever listeners are registered at
        // that moment; they are told in the order home, list, then push service.
        for (MessagingListener listener : new MessagingListener[]{mHome, mListMessage, mFirebaseMessagingService}) {
            if (listener != null) {
                listener.messagesReload();
            }
        }
    }

    public CoachingMessage findMessageById(String messageId) {
        return DbCoachingAccess.INSTANCE.findMessageById(messageId);
    }

    public List<CoachingMessage> getMessagesByType(DKCoachingType type) {
        return DbCoachingAccess.INSTANCE.findMessagesByType(type, false);
    }

    public List<CoachingMessage> getMessagingMessages() {
        return getMessagesByType(DKCoachingType.MESSAGING);
    }

    public List<CoachingMessage> getCrowdCoachingMessages() {
        return getMessagesByType(DKCoachingType.TIPS);
    }

    public List<CoachingMessage> getAdviceMessages() {
        return getMessagesByType(DKCoachingType.REPORT_AND_ADVICE);
    }

    public int getUnreadMessagingMessage() {
        return DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType(DKCoachingType.MESSAGING);
    }

    public int getUnreadMessageCrowdCoaching() {
        return DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType(DKCoachingType.TIPS);
    }

    public int getUnreadMessageAdvice() {
        return DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType(DKCoachingType.REPORT_AND_ADVICE);
    }

    public int getTotalUnreadMessages() {
        return DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType();
    }
}
