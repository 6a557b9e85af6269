/*
 * Asks the server to export the user's trips and reports the outcome to an ExportTripsListener.
 * exportTrips builds a new authorized GET request on each call and adds it to the shared Volley
 * queue. The response body is parsed as a GenericResponse. A failed response is logged and handed
 * to the authentication check with a callback that repeats exportTrips. manageError turns a
 * VolleyError into an int code for listener.error.
 */
package com.melnebex.tripmanager.itinerary;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class ItineraryManager extends APICall {

    private final ItineraryListeners.ExportTripsListener listener;
    private final String identifier = "dq-get-export-trips";

    public ItineraryManager(ItineraryListeners.ExportTripsListener listener) {
        this.listener = listener;
    }

    public void exportTrips(Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
    }

    private GetRequest<GenericResponse> createRequest(Context context) {

        String baseUrl = "https://service.example/";

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", AppPreferencesUtils.getInstance(context).getToken());
        return new GetRequest<>(identifier,
                baseUrl + "v2/trips/export",
                GenericResponse.class,
                exportTripsResponse -> listener.exportTrips(true, exportTripsResponse.getErrorCode()),
                networkResponse -> {
                    ConstantsKt.writeErrorLog(identifier, networkResponse);
                    // The retry callback rebuilds the request, so it carries the current stored
                    // token.
                    checkAuthentication(context, identifier, networkResponse, () -> exportTrips(context));
                },
                null, headers);
    }

    @Override
    public void manageError(VolleyError error) {
        listener.error(NetworkingErrorManager.manageError(error));
    }
}
