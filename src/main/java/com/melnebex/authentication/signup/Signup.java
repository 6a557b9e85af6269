/*
 * Registers a driver through one of two POST endpoints and reports the outcome through
 * SignupListener. melnebexSignup reads the SDK API key from the manifest meta-data, stores it as
 * the driver's company id, and sends the driver as the body with a longer retry policy. teamSignup
 * sends the driver with the team token in a header and uses the queue's default policy. In both
 * flows, status true means success and status false goes to signupFailed with the full response. A
 * transport error is logged and mapped to an int code.
 */
package com.melnebex.authentication.signup;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.melnebex.authentication.Driver;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;

public class Signup {

    public void melnebexSignup(Driver driver, final SignupListener signupListener, Application application) {

        ApplicationInfo ai = null;
        try {
            // GET_META_DATA makes the returned info carry the manifest meta-data bundle that the
            // next step reads the API key from.
            ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        driver.setCompanyId(ai.metaData.getString("com.melnebex.sdk.API_KEY"));

        PostRequest<Driver, SignupResponse> request = new PostRequest<>("dq-post-signup",
                "https://api.service.example/v2/signin?passwordVersion=2",
                SignupResponse.class,
                (SignupResponse response) -> {
                    if (response.getStatus()) {
                        signupListener.signupSucceed();
                    } else {
                        signupListener.signupFailed(response);
                    }
                },
                (VolleyError error) -> {
                    ConstantsKt.writeErrorLog("dq-post-signup", error);
                    signupListener.signupError(NetworkingErrorManager.manageError(error));
                },
                driver, null);
        // Volley policy with a 30000 ms first timeout, one retry and backoff multiplier 1, so the
        // retry's timeout grows to 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        VolleyManager.getInstance(application).addToRequestQueue(request);
    }

    public void teamSignup(Driver driver, String teamToken, final SignupListener signupListener, Context context) {

        HashMap<String, String> headers = new HashMap<>();
        // In this flow the team token travels as a header and no API key is set on the driver.
        headers.put("Customer-Name", teamToken);

        PostRequest<Driver, SignupResponse> request = new PostRequest<>("dq-post-signup-team",
                "https://api.service.example/v2/team/signin?passwordVersion=2",
                SignupResponse.class,
                (SignupResponse response) -> {
                    if (response.getStatus()) {
                        signupListener.signupSucceed();
                    } else {
                        signupListener.signupFailed(response);
                    }
                },
                (VolleyError error) -> {
                    ConstantsKt.writeErrorLog("dq-post-signup-team", error);
                    signupListener.signupError(NetworkingErrorManager.manageError(error));
                },
                driver, headers);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * For each request, Volley's delivery calls exactly one of these: success for status true,
     * failure for status false, or error for a transport failure.
     */
    public interface SignupListener {
        void signupSucceed();
        void signupFailed(SignupResponse response);
        void signupError(int errorCode);
    }
}
