/*
 * Fetches the driver identity and forwards the outcome to the caller's listener, dropping a null
 * success response so the caller's success only ever receives a non-null identity. Errors are
 * passed on with their code unchanged.
 */
package com.melnebex.view.openidconnect.viewmodel;

import android.content.Context;

import com.melnebex.authentication.driveridentity.DriverIdentity;
import com.melnebex.authentication.driveridentity.DriverIdentityResponse;

public class OpenIdConnectViewModel {

    public void retrieveUserInfo(Context context, DriverIdentity.Listener listener) {
        new DriverIdentity(new DriverIdentity.Listener() {
            @Override
            public void success(DriverIdentityResponse response) {
                if(response != null) {
                    listener.success(response);
                }
            }

            @Override
            public void error(int errorCode) {
                listener.error(errorCode);
            }
        }).getIdentity(context);
    }

}
