/*
 * Registers the device's push-notification id with the server for the logged-in driver.
 * saveNotificationId sends only when a token is stored, building a POST whose body carries the id,
 * a fixed version code and an Android flag. The reply's status and errorCode go to the listener.
 * Failures are logged and passed to checkAuthentication with a lambda that calls
 * saveNotificationId again, so a retry repeats the token check. manageError reports false with
 * code 999.
 */
package com.melnebex.authentication;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class NotificationService extends APICall {

    /**
     * Used as the request tag and as the label in both error-logging calls.
     */
    final String identifier = "dq-post-save-notifications";
    private final NotificationListener listener;

    public interface NotificationListener {
        void notificationResponse(boolean response, int serviceErrorCode);
    }

    public NotificationService(NotificationListener listener) {
        this.listener = listener;
    }

    public void saveNotificationId(Context context, String notificationId) {
        // With no stored token the call does nothing, and the listener is not notified.
        if (!TextUtils.isEmpty(AppPreferencesUtils.getInstance(context).getToken())) {
            PostRequest<NotificationData, GenericResponse> request = createRequest(context, notificationId);
            VolleyManager.getInstance(context).addToRequestQueue(request);
        }
    }

    private PostRequest<NotificationData, GenericResponse> createRequest(final Context context, final String notificationId) {

        String token = AppPreferencesUtils.getInstance(context).getToken();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        NotificationData notificationData = new NotificationData();
        notificationData.setNotificationId(notificationId);
        // The version code is a fixed number written here, not read from the installed package.
        notificationData.setVersionCode(671);
        notificationData.setAndroid(true);

        return new PostRequest<>(
                identifier,
                Constant.SAVE_NOTIFICATION,
                GenericResponse.class,
                response -> listener.notificationResponse(response.isStatus(), response.getErrorCode()),
                error -> {
                    ConstantsKt.writeErrorLog(identifier, error);
                    checkAuthentication(context, identifier, error, () -> saveNotificationId(context, notificationId));
                },
                notificationData,
                headers
        );
    }

    @Override
    public void manageError(VolleyError error) {
        // Logs under the same identifier as the request's own error callback, so one failure can
        // appear in the log from both places.
        ConstantsKt.writeErrorLog(identifier, error);
        listener.notificationResponse(false, 999); // networking error
    }
}
