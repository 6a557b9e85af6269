// Stand-in server: an error answer (HTTP status and JSON body) thrown by a route.
package com.melnebex.stubs;

import java.util.Map;

public final class HttpError extends RuntimeException {

    final int status;
    final Object body;

    public HttpError(int status, String description) {
        this(status, Map.of("errorDescription", description));
    }

    public HttpError(int status, Object body) {
        super("HTTP " + status);
        this.status = status;
        this.body = body;
    }
}
