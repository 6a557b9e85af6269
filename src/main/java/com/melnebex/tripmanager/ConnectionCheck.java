/*
 * Checks connectivity in two steps: first the platform ConnectivityManager, then a GET to a
 * release endpoint queued through VolleyManager. With no active network it reports false at once,
 * and a successful response reports true. A request error is logged, then handed to the inherited
 * checkAuthentication with a retry that calls isOnline again. manageError, overriding APICall,
 * reports false.
 */
package com.melnebex.tripmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.VolleyManager;

public class ConnectionCheck extends APICall {

    public interface ConnectionCheckListener {
        void isConnected(boolean isConnected);
    }

    private final ConnectionCheckListener listener;
    /**
     * Used both as the request tag and as the error log key.
     */
    private final String identifier = "dq-get-connection";

    public ConnectionCheck(ConnectionCheckListener listener) {
        this.listener = listener;
    }

    public void isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts, so the HTTP request decides the final
        // result.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
        } else {
            listener.isConnected(false);
        }
    }

    private GetRequest<String> createRequest(final Context context) {
        GetRequest<String> request = new GetRequest<>(identifier, "https://api.example/v2/release",
                String.class,
                response -> listener.isConnected(true),
                error -> {
                    ConstantsKt.writeErrorLog(identifier, error);
                    checkAuthentication(context, identifier, error, () -> isOnline(context));
                },
                null, null);
        // Volley retry policy with a 1000 ms timeout, one retry and a backoff multiplier of 1, so
        // the retry also waits 1000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(1000, 1, 1f));
        return request;
    }

    @Override
    public void manageError(VolleyError error) {
        listener.isConnected(false);
    }
}
