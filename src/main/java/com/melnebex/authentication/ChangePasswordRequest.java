/*
 * Posts a password change for the logged-in driver and reports the result as a status flag plus an
 * error code. The class itself is the API call, and the ChangePassword object passed in is sent as
 * the POST body, with the stored token as Authorization. A server reply forwards its status and
 * errorCode to the listener. A failure is logged and handed to checkAuthentication with a lambda
 * that resends the same ChangePassword, and manageError reports false with code 999.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class ChangePasswordRequest extends APICall {

    public interface Listener {
        void passwordChanged(boolean response, int serviceErrorCode);
    }

    private final Listener listener;

    public ChangePasswordRequest(Listener listener) {
        this.listener = listener;
    }

    public void changePassword(ChangePassword changePassword, final Context context) {
        PostRequest<ChangePassword, GenericResponse> request = createRequest(changePassword, context);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    private PostRequest<ChangePassword, GenericResponse> createRequest(final ChangePassword changePassword, final Context context) {
        String identifier = "dq-post-update-password";
        String token = AppPreferencesUtils.getInstance(context).getToken();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        return new PostRequest<>(
                identifier,
                Constant.CHANGE_PASSWORD,
                GenericResponse.class,
                response -> {
                    // A false status is passed through together with the server's error code, so
                    // the listener has to inspect both values.
                    listener.passwordChanged(response.isStatus(), response.getErrorCode());
                },
                error -> {
                    ConstantsKt.writeErrorLog(identifier, error);
                    checkAuthentication(context, identifier, error, () -> changePassword(changePassword, context));
                },
                changePassword,
                headers
        );
    }

    @Override
    public void manageError(VolleyError error) {
        listener.passwordChanged(false, 999); // networking error
    }
}
