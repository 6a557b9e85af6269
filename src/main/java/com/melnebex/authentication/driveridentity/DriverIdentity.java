/*
 * Fetches the signed-in driver's identity using the stored token and persists it locally.
 * getIdentity queues a GET request. Its success handler saves the token, email, push and ranking
 * flags and the logged-in flag, checks client data and sets the DriveKit user id, and only after
 * all that notifies the optional listener. On failure the error is logged and passed to
 * checkAuthentication together with an action that calls getIdentity again. manageError, the
 * APICall override, turns an error into an int code for the listener.
 */
package com.melnebex.authentication.driveridentity;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.melnebex.authentication.clientdata.ClientDataManager;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class DriverIdentity extends APICall {

    private final Listener listener;

    /**
     * Without a listener the identity is still fetched and stored, but success and errors are not
     * reported to anyone.
     */
    public DriverIdentity() {
        this.listener = null;
    }

    public DriverIdentity(Listener listener) {
        this.listener = listener;
    }

    public void getIdentity(final Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
    }

    private GetRequest<DriverIdentityResponse> createRequest(final Context context) {

        // The token is read once when the request is built and written back unchanged on success.
        final String token = AppPreferencesUtils.getInstance(context).getToken();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        return new GetRequest<>("dq-get-driver-identity",
                "https://api.service.example/v2/driver/identity",
                DriverIdentityResponse.class,
                (DriverIdentityResponse response) -> {
                    saveInformation(context, token, response);

                    if(listener != null) {
                        listener.success(response);
                    }
                },
                (VolleyError error) -> {
                    ConstantsKt.writeErrorLog("dq-get-driver-identity", error);
                    checkAuthentication(context, "dq-get-driver-identity", error, () -> {
                        getIdentity(context);
                    });
                },
                null, headers
        );
    }

    public interface Listener {
        public void success(DriverIdentityResponse response);
        public void error(int errorCode);
    }

    @Override
    public void manageError(VolleyError error) {
        if(listener != null){
            listener.error(NetworkingErrorManager.manageError(error));
        }
    }

    private void saveInformation(final Context context, final String token, final DriverIdentityResponse response) {
        String userId = response.getUserId();
        AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);
        appPreferencesUtils.setToken(token);

        // TextUtils.isEmpty covers both null and "", so a reply without an email stores the user
        // id in the email's place.
        if(!TextUtils.isEmpty(response.getEmail())) {
            appPreferencesUtils.setEmail(response.getEmail());
        } else {
            appPreferencesUtils.setEmail(userId);
        }

        appPreferencesUtils.setAcceptPushData(response.getAcceptPushData());
        // Ranking is stored as the inverse of notRanked, so notRanked true gives ranking false.
        appPreferencesUtils.setRanking(!response.getNotRanked());

        appPreferencesUtils.setHasLoggedIn(true);

        // Names are synchronized inside the callback handed to checkClientData, not directly at
        // this point.
        ClientDataManager.INSTANCE.checkClientData(context, response.getClientData(), () -> {
            UserInfoManager.synchronize(response.getFirstName(), response.getLastName(), response.getNickName());
        });

        DriveKit.INSTANCE.setUserId(userId);
    }
}
