/*
 * Handles push messages and token refreshes. onMessageReceived acts only on messages with a data
 * payload. It copies the title, message, URL and category from the data map into fields, builds
 * the toast text from the notification's localization key, then routes by category to a local
 * notification, a toast or a module sync. These fields are shared state, read later by
 * sendLocalNotification and sendToastMessage, which post Bundles to handlers held by the
 * application object. For coaching categories the service registers itself on CoachingController,
 * and the MessagingListener callback messagesReload unregisters it and posts the toast.
 */
package com.melnebex.service.messaging;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melnebex.MelneBexApplication;
import com.melnebex.config.DKModule;
import com.melnebex.config.SyncModuleManager;
import com.melnebex.config.SyncStatus;
import com.melnebex.model.enums.ResourceType;
import com.melnebex.utils.ResourceUtils;
import com.melnebex.view.home.controller.CoachingController;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements CoachingController.MessagingListener {

    /**
     * Each data message overwrites these fields, so a send that runs later reads the latest
     * message's values.
     */
    private String mNotificationTitle;
    private String mNotificationMessage;
    private String mNotificationUrl;

    /**
     * mMessage is read when sendToastMessage runs, so the badge sync callback shows whatever text
     * is stored at that moment.
     */
    private String mMessage;
    private String mCategory;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Map<String, String> data = remoteMessage.getData();
            mCategory = data.get("category");
            mNotificationTitle = data.get("content.title");
            mNotificationMessage = data.get("content.message");
            mNotificationUrl = data.get("redirect.url");
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // With no notification part, args and body are both null. body is also null when the
            // localization key matches no string resource.
            String[] args = notification != null ? notification.getBodyLocalizationArgs() : null;
            String body = notification != null ? getStringResourceByName(notification.getBodyLocalizationKey()) : null;
            // Only the first localization argument is used and any others are ignored. A body of
            // "%s new" with args ["3"] gives "3 new".
            if (body != null && args != null && args.length > 0){
                mMessage = String.format(Locale.getDefault(), body, args[0]);
            } else {
                mMessage = body;
            }

            // A missing or empty category falls back to a local notification, while an
            // unrecognised category does nothing.
            if (!TextUtils.isEmpty(mCategory)) {
                CoachingController coachingController;
                switch (mCategory) {
                    case "coaching.tip":
                    case "coaching.coach":
                    case "report.driver":
                        coachingController = CoachingController.getInstance();
                        // Registering here lets CoachingController reach this service through
                        // messagesReload.
                        coachingController.setFirebaseMessagingService(this);
                        SyncModuleManager.INSTANCE.syncModule(DKModule.COACHING);
                        break;

                    case "coaching.badge":
                        SyncModuleManager.INSTANCE.syncModule(DKModule.BADGE, status -> {
                            // The badge toast is shown only when the sync reports SUCCESS.
                            if (status == SyncStatus.SUCCESS){
                                sendToastMessage();
                            }
                        });
                        break;
                    case "pushCustomer.redirect":
                        sendLocalNotification();
                        break;
                    case "challenge":
                        sendToastMessage();
                        break;
                    default:
                        break;
                }
            } else {
                sendLocalNotification();
            }
        }
    }

    @Override
    public void onNewToken(String notificationId) {
        super.onNewToken(notificationId);
        // Empty or null tokens are not sent to the server.
        if (!TextUtils.isEmpty(notificationId)) {
            MessagingUtils.sendRegistrationToServer(notificationId, this);
        }
    }

    /**
     * A resource id of 0 is treated as not found and returns null, which leaves the toast text
     * null.
     */
    private String getStringResourceByName(String bodyLocKey) {

        int resourceId = ResourceUtils.getResourceIdByName(this, bodyLocKey, ResourceType.STRING);

        if (resourceId != 0) {
            return getString(resourceId);
        }

        return null;
    }


    @Override
    public void messagesReload() {
        CoachingController coachingController = CoachingController.getInstance();
        // The listener is cleared before the toast is posted, so the controller stops holding a
        // reference to this service.
        coachingController.setFirebaseMessagingService(null);
        sendToastMessage();
    }

    private void sendLocalNotification() {

        MelneBexApplication melneBexApplication = (MelneBexApplication) getApplication();
        Handler handler = melneBexApplication.getHandlerPushNotification();

        Bundle bundle = new Bundle();
        // Any of these values may be null when the data map lacks the key.
        bundle.putString("title", mNotificationTitle);
        bundle.putString("message", mNotificationMessage);
        bundle.putString("url", mNotificationUrl);

        Message message = handler.obtainMessage();
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void sendToastMessage() {

        MelneBexApplication application = (MelneBexApplication) getApplication();
        Handler handler = application.getHandlerMessage();

        Bundle bundle = new Bundle();
        bundle.putString("message", mMessage);
        Message message = handler.obtainMessage();
        message.arg1 = 1;
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
