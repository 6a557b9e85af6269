/*
 * Fetches the driver's groups with an authorized GET request and delivers the parsed list to a
 * GetGroupsListener. Each getGroups call builds a fresh request and puts it on the shared Volley
 * queue. A failed response is logged and passed to an authentication check, along with a callback
 * that runs getGroups again. manageError maps a VolleyError to an int code for listener.error.
 */
package com.melnebex.tripmanager.group;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;
import com.melnebex.tripmanager.model.DriverGroup;
import com.melnebex.utils.AppPreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class GroupManager extends APICall {

    final String identifier = "dq-get-group";
    private final GetGroupsListener listener;

    public GroupManager(GetGroupsListener listener){
        this.listener = listener;
    }

    public void getGroups(Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
    }

    private GetRequest<List<DriverGroup>> createRequest(Context context) {

        String baseUrl = "https://service.example/";
        // The token is read here on every build, so a retry started by the callback uses the token
        // stored at that moment.
        String token = AppPreferencesUtils.getInstance(context).getToken();

        Type type = new TypeToken<List<DriverGroup>>() {}.getType();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        return new GetRequest<>(identifier,
                baseUrl + "v2/driver/groups",
                type,
                listener::getGroups,
                networkResponse -> {
                    ConstantsKt.writeErrorLog(identifier, networkResponse);
                    checkAuthentication(context, identifier, networkResponse, () -> getGroups(context));
                },
                null, headers);
    }

    @Override
    public void manageError(VolleyError error) {
        listener.error(NetworkingErrorManager.manageError(error));
    }

}
