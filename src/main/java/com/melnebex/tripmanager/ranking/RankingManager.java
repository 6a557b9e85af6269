/*
 * Sends a GET request that sets whether the driver takes part in ranking, and reports the outcome
 * to a RankingStatusListener. updateStatusRanking queues the request that createRequest builds. A
 * success calls the listener with true. An error is logged and handed to checkAuthentication along
 * with a retry that rebuilds the whole request.
 */
package com.melnebex.tripmanager.ranking;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.tripmanager.utils.Constants;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class RankingManager extends APICall {

    private final RankingStatusListener listener;

    public RankingManager(RankingStatusListener listener) {
        this.listener = listener;
    }

    public void updateStatusRanking(Boolean isInRankingProgram, Context context) {
        // A null Boolean throws a NullPointerException when it is unboxed for the boolean
        // parameter of createRequest.
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, isInRankingProgram));
    }

    private GetRequest<GenericResponse> createRequest(Context context, boolean isInRankingProgram) {
        // The boolean is appended as text, so the path ends in true or false.
        String url = Constants.UPDATE_RANKING + isInRankingProgram;
        String tag = "dq-get-update-ranking";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", AppPreferencesUtils.getInstance(context).getToken());

        return new GetRequest<>(tag,  url, GenericResponse.class, response -> {
            // The response body is not read; any successful reply counts as success.
            listener.updateStatusRanking(true);
        }, error -> {
            ConstantsKt.writeErrorLog(tag, error);
            // The retry goes back through updateStatusRanking, which reads the stored token again,
            // so a token renewed in the meantime is used.
            checkAuthentication(context, tag, error, () -> updateStatusRanking(isInRankingProgram, context));
        }, null, headers);
    }

    @Override
    public void manageError(VolleyError error) {
        // APICall error hook; reports the failure to the listener as false.
        listener.updateStatusRanking(false);
    }
}
