/*
 * PUT variant of PostRequest with the same JSON body and response parsing. Like GetRequest, it
 * first builds the URL from params.
 */
package com.melnebex.networking;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PutRequest<I, T> extends PostRequest<I, T> {

    public PutRequest(String identifier, String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener,
                      I body, HashMap<String, String> params, HashMap<String, String> headers) {
        super(Method.PUT, identifier, buildUrl(url, params), type, listener, errorListener, body, headers);
    }
}
