/*
 * Turns a Volley error into a single int code and decodes the error body into an ErrorResponse.
 * Callers get an HTTP status for auth, client and server failures, or one of three local codes for
 * network, parsing and unknown failures.
 */
package com.melnebex.networking;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

public class NetworkingErrorManager {

    public static final int FORBIDDEN_ERROR = 403;
    public static final int NOT_FOUND_ERROR = 404;
    public static final int SERVER_ERROR = 500;
    public static final int UNAUTHENTIFIED_USER = 401;
    public static final int UNPROCESSABLE_ENTITY_ERROR = 422;

    /**
     * These local codes are below any HTTP status, so they cannot clash with a status that
     * manageError returns.
     */
    public static final int NETWORK_ERROR = 1;
    public static final int UNKNOWN_ERROR = 2;
    public static final int PARSING_ERROR = 3;



    public static int manageError(VolleyError error) {

        if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
            return NETWORK_ERROR;
        } else if (error instanceof AuthFailureError) {
            return UNAUTHENTIFIED_USER;
        } else if (error instanceof ClientError) {
            // Passes the raw status through, so a 404 equals NOT_FOUND_ERROR and a 422 equals
            // UNPROCESSABLE_ENTITY_ERROR.
            return error.networkResponse.statusCode;
        } else if (error instanceof ServerError) {
            return SERVER_ERROR;
        }else if(error instanceof ParseError){
            return PARSING_ERROR;
        } else {
            return UNKNOWN_ERROR;
        }
    }

    public static ErrorResponse manageErrorResponse(VolleyError error){
        try{
            // A missing networkResponse, undecodable bytes or malformed JSON all land in the catch
            // block and yield null, so callers must null-check.
            byte[] data = error.networkResponse.data;
            String json = new String(data, "UTF-8");
            return new Gson().fromJson(json, ErrorResponse.class);
        }
        catch(Exception e){
            Log.e("Request error", "Could not parse data in networkResponse object");
            return null;
        }

    }
}
