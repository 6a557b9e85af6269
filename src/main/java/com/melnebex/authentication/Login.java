/*
 * Performs the two login flows, each as a single POST whose outcome goes to a LoginListener.
 * melnebexLogin reads an API key from the application's manifest meta-data, sends username and
 * password in a LoginV3Request and sets its own retry policy. teamLogin sends the Driver object
 * itself, with the team name in a Customer-Name header. Both pass the JwtAuthenticationResponse
 * fields to loginSuccess. Unlike the classes extending APICall, neither routes failures through
 * checkAuthentication.
 */
package com.melnebex.authentication;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;

public class Login {

    /**
     * Three outcomes: the fields of an accepted reply, a reply judged unusable, or an error code
     * with an optional parsed error body.
     */
    public interface LoginListener {
        void loginSuccess(String token, String refreshToken, String acceptPushData, String firstname, String lastname, String pseudo, boolean isNotRanked, HashMap<String, String> clientData);
        void loginFailed();
        void loginError(int error, ErrorResponse errorResponse);
    }

    public void melnebexLogin(Driver driver, final LoginListener listener, Application application) {

        ApplicationInfo app = null;
        try {
            // GET_META_DATA is needed for the returned ApplicationInfo to have its metaData bundle
            // filled in.
            app = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The key is read from the meta-data entry com.melnebex.sdk.API_KEY.
        String apiKey = app.metaData.getString("com.melnebex.sdk.API_KEY");
        HashMap<String, String> headers = new HashMap<>();
        // The API key travels in its own header, and this request sends no Authorization header.
        headers.put("MelneBex-API-Key", apiKey);

        LoginV3Request request = new LoginV3Request();
        request.setPassword(driver.getPassword());
        request.setUsername(driver.getUsername());

        PostRequest<LoginV3Request, JwtAuthenticationResponse> postrequest = new PostRequest<>(
                "dq-post-login",
                Constant.POST_LOGIN_V3_URL,
                JwtAuthenticationResponse.class,
                response -> {
                    // Only a null reply is rejected here, whereas the team flow also rejects an
                    // empty token.
                    if (response != null) {
                        listener.loginSuccess(response.getToken(), response.getRefreshToken(), response.getAcceptPushData(), response.getFirstname(), response.getLastname(),
                                response.getPseudo(), response.isNotRanked(), response.getClientData());
                    } else {
                        listener.loginFailed();
                    }
                },
                error -> {
                    ConstantsKt.writeErrorLog("dq-post-login", error);
                    // The same error is mapped twice, to an int code and to a parsed ErrorResponse
                    // body, and both go to the listener.
                    int loginError = NetworkingErrorManager.manageError(error);
                    ErrorResponse errorResponse = NetworkingErrorManager.manageErrorResponse(error);
                    listener.loginError(loginError, errorResponse);
                },
                request,
                headers
                );

        // Uses an initial timeout of 30000 ms (60000/2) with Volley's default retry count and
        // backoff multiplier, replacing the request's default policy; teamLogin keeps the default.
        postrequest.setRetryPolicy(new DefaultRetryPolicy(60000/2, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(application).addToRequestQueue(postrequest);
    }

    public void teamLogin(Driver driver, String teamName, final LoginListener listener, final Context context) {
        HashMap<String, String> headers = new HashMap<>();
        // In this flow the team name identifies the customer by header, and no API key header is
        // sent.
        headers.put("Customer-Name", teamName);

        PostRequest<Driver, JwtAuthenticationResponse> request = new PostRequest<>(
                "dq-post-login-team",
                Constant.POST_LOGIN_TEAM_URL,
                JwtAuthenticationResponse.class,
                response -> {
                    // A non-null reply with an empty token is treated as a failed login rather
                    // than a success.
                    if (response != null && !response.getToken().isEmpty()) {
                        listener.loginSuccess(response.getToken(), response.getRefreshToken(), response.getAcceptPushData(), response.getFirstname(), response.getLastname(),
                                response.getPseudo(), response.isNotRanked(), response.getClientData());
                    } else {
                        listener.loginFailed();
                    }
                },
                error -> {
                    ConstantsKt.writeErrorLog("dq-post-login-team", error);
                    // No ErrorResponse is parsed in the team flow, so listeners must accept a null
                    // second argument.
                    listener.loginError(NetworkingErrorManager.manageError(error), null);
                },
                driver,
                headers
        );

        VolleyManager.getInstance(context).addToRequestQueue(request);
    }
}
