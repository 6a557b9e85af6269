/*
 * Asks the server for a customer API key and whether a team is a valid customer, reporting each
 * outcome to its own listener. Both methods build a GetRequest tied to an identifier from
 * Constants and add it to the VolleyManager queue for the given context. Network failures are
 * logged under that identifier, then turned into an int code by NetworkingErrorManager.manageError
 * before reaching the listener's error method.
 */
package com.melnebex.authentication;

import android.content.Context;
import android.net.Uri;

import com.melnebex.networking.Constants;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;

public class CustomerValidation {

    public interface GetApiKeyListener {
        void apikey(String apiKey);
        void error(int code);
    }

    public interface CustomerValidationListener {
        void isCustomerValid(boolean isValid);
        void error(int errorCode);
    }

    /**
     * Only apiKey is read from the reply; a missing value is reported as a parsing failure.
     */
    private static class ApiKeyResponse {
        private String apiKey;
    }

    public void getApiKey(String token, Context context, final GetApiKeyListener listener) {
        HashMap<String, String> headers = new HashMap<>();
        // The token is sent exactly as given in the Authorization header; no prefix is added here.
        headers.put("Authorization", token);

        GetRequest<ApiKeyResponse> request = new GetRequest<>(Constants.getCustomerApiKeyIdentifier,
                Constant.CUSTOMER_APIKEY_URL,
                ApiKeyResponse.class,
                response -> {
                    // A null body, or a body without apiKey, yields PARSING_ERROR, so apikey never
                    // receives null.
                    if (response != null && response.apiKey != null) {
                        listener.apikey(response.apiKey);
                    } else {
                        listener.error(NetworkingErrorManager.PARSING_ERROR);
                    }
                },
                error -> {
                    ConstantsKt.writeErrorLog(Constants.getCustomerApiKeyIdentifier, error);
                    listener.error(NetworkingErrorManager.manageError(error));
                },
                null, headers);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    public void isCustomerValid(String teamName, Context context, final CustomerValidationListener listener) {
        GetRequest<GenericResponse> request = new GetRequest<>(Constants.checkCustomerIdentifier,
                Constant.VALID_CUSTOMER_URL + Uri.encode(teamName),
                GenericResponse.class,
                response -> listener.isCustomerValid(response != null && response.isStatus()),
                error -> {
                    ConstantsKt.writeErrorLog(Constants.checkCustomerIdentifier, error);
                    listener.error(NetworkingErrorManager.manageError(error));
                },
                null, null);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }
}
