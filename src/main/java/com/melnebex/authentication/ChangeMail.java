/*
 * Changes the driver's e-mail on the server with an authenticated PUT and, on success, updates
 * local state to match. changeMail builds the request and queues it. The success handler stores
 * the new address along with the token and refresh token returned by the server, then tells the
 * listener. Failures are logged and passed to checkAuthentication with a lambda that repeats the
 * call, and manageError turns a VolleyError into an int code through NetworkingErrorManager.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.PutRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class ChangeMail extends APICall {

    private final Listener listener;

    public interface Listener {

        void success();

        void error(int errorCode);

    }

    public ChangeMail(Listener listener) {
        this.listener = listener;
    }

    public void changeMail(Context context, String driverMail) {
        PutRequest<ChangeMailRequest, ChangeMailResponse> request = createRequest(context, driverMail);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    private PutRequest<ChangeMailRequest, ChangeMailResponse> createRequest(final Context context, final String mail) {
        String identifier = "dq-put-update-mail";
        AppPreferencesUtils appPreferences = AppPreferencesUtils.getInstance(context);
        // Trimming here means both the sent body and the locally stored address lose any leading
        // or trailing spaces.
        final String driverMail = mail.trim();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", appPreferences.getToken());

        HashMap<String, String> params = new HashMap<>();
        // Passed as the params argument of PutRequest, where AcceptPushData passes null.
        params.put("version", "1");

        ChangeMailRequest request = new ChangeMailRequest();
        request.setEmail(driverMail);

        return new PutRequest<>(
                identifier,
                Constant.CHANGE_MAIL,
                ChangeMailResponse.class,
                fuelResponse -> {

                    // The reply carries a new token pair for the changed address, so it replaces
                    // the stored pair; skipping this would leave the old pair and the old address
                    // in preferences.
                    if (fuelResponse != null) {
                        DriveKit.INSTANCE.setUserId(driverMail);
                        appPreferences.setToken(fuelResponse.getToken());
                        appPreferences.setRefreshToken(fuelResponse.getRefreshToken());
                        appPreferences.setEmail(driverMail);
                    }

                    // Called even when the response is null, in which case nothing local was
                    // updated.
                    listener.success();

                },
                error -> {
                    ConstantsKt.writeErrorLog(identifier, error);
                    // The retry reuses the already trimmed address.
                    checkAuthentication(context, identifier, error, () -> changeMail(context, driverMail));
                },
                request,
                params,
                headers
        );
    }

    @Override
    public void manageError(VolleyError error) {
        listener.error(NetworkingErrorManager.manageError(error));
    }
}
