/*
 * Volley GET request whose response body is turned into the caller's type and handed to the
 * listener. The constructor builds the final URL from url and params through buildUrl. On a Volley
 * worker thread, parseNetworkResponse logs, decodes the body with its declared charset and parses
 * it. Success reaches deliverResponse, and a failure goes to the error listener as a ParseError.
 * PostRequest reuses the static parse method and GSON.
 */
package com.melnebex.networking;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GetRequest<T> extends BaseRequest<T> {

    /**
     * Shared with PostRequest for request and response JSON. Dates must match this pattern, with
     * milliseconds and a numeric zone offset; other date text fails to parse.
     */
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    private final Type type;
    private final Response.Listener<T> listener;

    public GetRequest(String identifier, String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener,
                      HashMap<String, String> params, HashMap<String, String> headers) {
        super(Method.GET, buildUrl(url, params), errorListener, headers);
        this.identifier = identifier;
        this.type = type;
        this.listener = listener;
    }

    /**
     * A String target gets the body as it came; any other type is read from JSON.
     */
    @SuppressWarnings("unchecked")
    static <T> Response<T> parse(NetworkResponse response, Type type) {
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The type is compared with String.class exactly, so any other type, including a
            // parameterized one, goes to Gson.
            T result = type == String.class ? (T) body : GSON.fromJson(body, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // An unknown charset or malformed JSON ends here and reaches the error listener, never
            // the success listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        writeInfoLog();
        return parse(response, type);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
