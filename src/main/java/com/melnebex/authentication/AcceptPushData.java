/*
 * Sends the user's push-data consent flag to the server as an authenticated PUT and reports the
 * outcome through a Listener. acceptPushData builds the request with createRequest and queues it
 * on the shared VolleyManager queue. The success callback only signals the listener. Failures are
 * logged and handed to checkAuthentication along with a lambda that repeats the same call, and the
 * manageError override passes the raw VolleyError to the listener.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.PutRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class AcceptPushData extends APICall {

    private final Listener listener;

    public interface Listener {
        void success();
        void error(VolleyError error);
    }

    public AcceptPushData(Listener listener) {
        this.listener = listener;
    }

    public void acceptPushData(Context context, boolean acceptPushData) {
        PutRequest<AcceptPushDataRequest, AcceptPushDataResponse> request = createRequest(context, acceptPushData);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    private PutRequest<AcceptPushDataRequest, AcceptPushDataResponse> createRequest(final Context context, final boolean acceptPushData) {
        // Tag that names the request and also labels its error log entries.
        String identifier = "dq-put-accept-push-data";
        AppPreferencesUtils preferencesUtils = AppPreferencesUtils.getInstance(context);
        // The stored token goes into the Authorization header exactly as stored, with no scheme
        // prefix added.
        String auth = preferencesUtils.getToken();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", auth);

        AcceptPushDataRequest request = new AcceptPushDataRequest();
        request.setAcceptPushData(acceptPushData);

        return new PutRequest<>(
                identifier,
                Constant.ACCEPT_PUSH_DATA,
                AcceptPushDataResponse.class,
                fuelResponse -> {
                    // The response body is not read, so any successful reply counts as success.
                    listener.success();
                },
                error -> {
                    ConstantsKt.writeErrorLog(identifier, error);
                    // The retry lambda captures the original context and flag, so a repeated call
                    // sends the same value.
                    checkAuthentication(context, identifier, error, () -> acceptPushData(context, acceptPushData));
                },
                request,
                null,
                headers
        );
    }

    @Override
    public void manageError(VolleyError error) {
        listener.error(error);
    }
}
