/*
 * Sends a code and a technical name as a POST body to look up a team name, and hands the outcome
 * to a listener. retrieveTeamName puts both values in a map and wraps it in a PostRequest bound to
 * the validate-code identifier. It then queues the request on the shared VolleyManager queue for
 * the application. A reply is parsed into CodeValidationRetrieveTeamNameResponse and passed to
 * retrieveTeamName, while a failure is logged under the same identifier before reaching error.
 */
package com.melnebex.authentication;

import android.app.Application;

import com.android.volley.VolleyError;
import com.melnebex.networking.Constants;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;

public class CodeValidation {

    public interface RetrieveTeamNameListener {
        void retrieveTeamName(CodeValidationRetrieveTeamNameResponse response);
        void error(VolleyError error);
    }

    public void retrieveTeamName(Application application, String code, String technicalName, final RetrieveTeamNameListener listener) {
        HashMap<String, String> body = new HashMap<>();
        body.put("code", code);
        body.put("technicalName", technicalName);

        PostRequest<HashMap<String, String>, CodeValidationRetrieveTeamNameResponse> request = new PostRequest<>(
                Constants.validateCodeIdentifier,
                Constant.POST_RETRIEVE_TEAM_NAME_URL,
                CodeValidationRetrieveTeamNameResponse.class,
                listener::retrieveTeamName,
                error -> {
                    // The error is logged before the listener sees it, so the log entry does not
                    // depend on what the listener does.
                    ConstantsKt.writeErrorLog(Constants.validateCodeIdentifier, error);
                    listener.error(error);
                },
                body,
                null);
        VolleyManager.getInstance(application).addToRequestQueue(request);
    }
}
