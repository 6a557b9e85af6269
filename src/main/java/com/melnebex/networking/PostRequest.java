/*
 * Volley request that sends a JSON body serialized with GetRequest's shared Gson and parses the
 * response with GetRequest.parse into the caller's type. The public constructor fixes the method
 * to POST. The package-private one takes any method, which is how PutRequest reuses this class.
 * Unlike GetRequest, the URL is used as given, with no params.
 */
package com.melnebex.networking;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PostRequest<I, T> extends BaseRequest<T> {

    private final Type type;
    private final Response.Listener<T> listener;
    private final I body;

    public PostRequest(String identifier, String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener,
                       I body, HashMap<String, String> headers) {
        this(Method.POST, identifier, url, type, listener, errorListener, body, headers);
    }

    PostRequest(int method, String identifier, String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener,
                I body, HashMap<String, String> headers) {
        super(method, url, errorListener, headers);
        this.identifier = identifier;
        this.type = type;
        this.listener = listener;
        this.body = body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null body falls back to the base request's body, but the content type still says JSON.
        return body != null ? GetRequest.GSON.toJson(body).getBytes(StandardCharsets.UTF_8) : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        writeInfoLog();
        return GetRequest.parse(response, type);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
