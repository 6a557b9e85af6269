// Stand-in server: the route table; matches a request's host, method and path ({name} parts) and writes the JSON answer.
package com.melnebex.stubs;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Router {

    public interface Handler {
        Object handle(Request request);
    }

    private static final Pattern PATH_PART = Pattern.compile("\\{(\\w+)}");

    private final List<Route> routes = new ArrayList<>();

    public void add(String method, String host, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher part = PATH_PART.matcher(path);
        int end = 0;
        while (part.find()) {
            regex.append(Pattern.quote(path.substring(end, part.start()))).append("([^/]+)");
            names.add(part.group(1));
            end = part.end();
        }
        regex.append(Pattern.quote(path.substring(end)));
        routes.add(new Route(method, host, Pattern.compile(regex.toString()), names, handler));
    }

    void dispatch(HttpExchange exchange, StandInState state) throws IOException {
        int status = 200;
        Object body;
        try {
            body = route(exchange, state);
        } catch (HttpError e) {
            status = e.status;
            body = e.body;
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException
                 | IllegalArgumentException e) {
            status = 400;
            body = Map.of("errorDescription", "Malformed request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = Map.of("errorDescription", String.valueOf(e));
        }
        byte[] bytes = (body == null ? "{}" : StandInServer.GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange exchange, StandInState state) throws IOException {
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        String host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = exchange.getRequestURI().getPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.host.equals(host) ? route.path.matcher(path) : null;
            if (matcher == null || !matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(exchange.getRequestMethod())) {
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < route.names.size(); i++) {
                    params.put(route.names.get(i), matcher.group(i + 1));
                }
                return route.handler.handle(new Request(exchange, host, state, params));
            }
        }
        throw new HttpError(pathKnown ? 405 : 404, "No route for " + exchange.getRequestMethod() + " " + host + path);
    }

    private record Route(String method, String host, Pattern path, List<String> names, Handler handler) {
    }
}
