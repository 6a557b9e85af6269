// Stand-in server: one parsed request (host, path parts, query, headers, JSON body), its caller and the state it acts on.
package com.melnebex.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {

    public final StandInState state;
    public final String host;
    private final Map<String, String> params;
    private final Map<String, String> query = new HashMap<>();
    private final Headers headers;
    private final String body;

    Request(HttpExchange exchange, String host, StandInState state, Map<String, String> params) throws IOException {
        this.state = state;
        this.host = host;
        this.params = params;
        this.headers = exchange.getRequestHeaders();
        try (InputStream in = exchange.getRequestBody()) {
            this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** A {name} part of the route's path. */
    public String param(String name) {
        return params.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The JSON body as the given type; an empty or malformed body is a 400. */
    public <T> T body(Class<T> type) {
        T value = StandInServer.GSON.fromJson(body, type);
        if (value == null) {
            throw new HttpError(400, "A JSON body is required");
        }
        return value;
    }

    /** The driver whose token the Authorization header carries (the raw token, no scheme); else a 401. */
    public StandInState.Driver driver() {
        String token = header("Authorization");
        StandInState.Driver driver = token == null ? null : state.driverForToken(token.trim());
        if (driver == null) {
            throw new HttpError(401, "Unknown or expired token");
        }
        return driver;
    }
}
