/*
 * Base class for Volley requests that copies caller-supplied headers into a per-request map,
 * builds URLs with URL-encoded query parameters, and logs each received response under the
 * request's identifier. Subclasses still supply response parsing, and they can set the identifier
 * before the log is written.
 */
package com.melnebex.networking;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.melnebex.drivekit.core.DriveKitLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseRequest<T> extends Request<T> {

    String identifier;
    Map<String, String> headers = new HashMap<>();

    BaseRequest(int method, String url, Response.ErrorListener errorListener, HashMap<String, String> extraHeaders) {
        super(method, url, errorListener);

        // A null extraHeaders leaves the header map empty instead of failing.
        if (extraHeaders != null) {
            for (String key : extraHeaders.keySet()) {
                headers.put(key, extraHeaders.get(key));
            }
        }
    }

    static String buildUrl(String url, HashMap<String, String> queryParams) {
        if (queryParams != null) {
            Set<String> keys = queryParams.keySet();
            String urlWithParams = url + "?";
            for (String key : keys) {
                // Only values are encoded, not keys, and parameters follow HashMap order, which is
                // not guaranteed.
                urlWithParams += key + "=" + Uri.encode(queryParams.get(key)) + "&";
            }
            // Drops the trailing separator: "a" with {x:"1"} becomes "a?x=1&" and then "a?x=1",
            // while an empty map gives "a?" and then "a".
            url = urlWithParams.substring(0, urlWithParams.length() - 1);
        }
        return url;
    }

    protected void writeInfoLog(){
        DriveKitLog.INSTANCE.i("Application", "Response received for network task with identifier " + identifier);
    }
}
