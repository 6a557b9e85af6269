// Stand-in server: the SDK core routes under DriveKitCoreConstants (login, token refresh, access rights, user info, user id, account deletion, diagnosis, score levels).
package com.melnebex.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoreRoutes implements Routes {

    private static final String BASE = "/v2/drivekit";
    private static final String[] USER_INFO_FIELDS = {"firstname", "lastname", "pseudo"};

    /** Diagnosis events a driver has sent. */
    static final class Diagnosis {
        final List<JsonObject> events = new ArrayList<>();
    }

    @Override
    public void register(Router router) {
        String host = StandInServer.SDK_HOST;
        router.add("POST", host, BASE + "/auth/login", this::login);
        router.add("POST", host, BASE + "/auth/refresh", this::refresh);
        router.add("GET", host, BASE + "/driver/access", this::access);
        router.add("GET", host, BASE + "/driver/info", this::userInfo);
        router.add("PUT", host, BASE + "/driver/info", this::updateUserInfo);
        router.add("PUT", host, BASE + "/driver/userId", this::updateUserId);
        router.add("DELETE", host, BASE + "/driver/account", this::deleteAccount);
        router.add("POST", host, BASE + "/driver/diagnosis", this::diagnosis);
        router.add("GET", host, BASE + "/scores/levels", this::scoresLevels);
    }

    /** Authorization: base64("apiKey:userId"); the driver must belong to the company of that key. */
    private Object login(Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null) {
            throw new HttpError(401, "Authorization is required");
        }
        String credentials = new String(Base64.getDecoder().decode(authorization.trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        if (colon < 0) {
            throw new HttpError(400, "Authorization must be base64(apiKey:userId)");
        }
        if (!request.body(JsonObject.class).has("smartphoneData")) {
            throw new HttpError(400, "smartphoneData is required");
        }
        String apiKey = credentials.substring(0, colon);
        StandInState.Company company = request.state.company(apiKey);
        StandInState.Driver driver = request.state.driver(credentials.substring(colon + 1));
        if (company == null || driver == null || !apiKey.equals(driver.apiKey)) {
            throw new HttpError(401, "Unknown API key or user");
        }
        return sessionReply(request.state.openSession(driver), company);
    }

    private Object refresh(Request request) {
        String refreshToken = request.header("MelneBex-User-RefreshToken");
        StandInState.Session session = refreshToken == null ? null : request.state.refreshSession(refreshToken.trim());
        if (session == null) {
            throw new HttpError(401, "Unknown refresh token");
        }
        StandInState.Driver driver = request.state.driverForToken(session.token());
        return sessionReply(session, request.state.company(driver.apiKey));
    }

    private Object access(Request request) {
        StandInState.Company company = request.state.company(request.driver().apiKey);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("authorizedAccess", company.authorizedAccess);
        reply.put("deviceIds", company.unreliableDeviceIds);
        return reply;
    }

    private Object userInfo(Request request) {
        StandInState.Driver driver = request.driver();
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("firstname", driver.firstname);
        reply.put("lastname", driver.lastname);
        reply.put("pseudo", driver.pseudo);
        return reply;
    }

    /** Only the fields the body holds (not null) change; a body with none of them is a 400. */
    private Object updateUserInfo(Request request) {
        StandInState.Driver driver = request.driver();
        JsonObject body = request.body(JsonObject.class);
        Map<String, String> changes = new LinkedHashMap<>();
        for (String field : USER_INFO_FIELDS) {
            JsonElement value = body.get(field);
            if (value != null && !value.isJsonNull()) {
                changes.put(field, value.getAsJsonPrimitive().getAsString());
            }
        }
        if (changes.isEmpty()) {
            throw new HttpError(400, "Nothing to update");
        }
        synchronized (request.state) {
            driver.firstname = changes.getOrDefault("firstname", driver.firstname);
            driver.lastname = changes.getOrDefault("lastname", driver.lastname);
            driver.pseudo = changes.getOrDefault("pseudo", driver.pseudo);
        }
        return userInfo(request);
    }

    private Object updateUserId(Request request) {
        StandInState.Driver driver = request.driver();
        JsonElement userId = request.body(JsonObject.class).get("userId");
        if (userId == null || userId.isJsonNull() || userId.getAsString().isBlank()) {
            throw new HttpError(400, "userId is required");
        }
        if (!request.state.renameDriver(driver, userId.getAsString())) {
            throw new HttpError(409, "userId already used by another driver");
        }
        return Map.of("userId", driver.userId);
    }

    private Object deleteAccount(Request request) {
        StandInState.Driver driver = request.driver();
        String instantDeletion = request.query("instantDeletion");
        if (!"true".equals(instantDeletion) && !"false".equals(instantDeletion)) {
            throw new HttpError(400, "instantDeletion must be true or false");
        }
        request.state.removeDriver(driver);
        return Map.of("message", "Account of " + driver.userId + " deleted" + ("true".equals(instantDeletion) ? " now" : ""));
    }

    /** Events are {date, name, value}, the date in the SDK's backend format. */
    private Object diagnosis(Request request) {
        StandInState.Driver driver = request.driver();
        JsonObject body = request.body(JsonObject.class);
        if (!body.has("events") || !body.get("events").isJsonArray()) {
            throw new HttpError(400, "events are required");
        }
        List<JsonObject> events = new ArrayList<>();
        SimpleDateFormat backendFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        for (JsonElement element : body.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            for (String field : new String[]{"date", "name", "value"}) {
                if (!event.has(field) || !event.get(field).isJsonPrimitive()) {
                    throw new HttpError(400, "Each event needs date, name and value");
                }
            }
            try {
                backendFormat.parse(event.get("date").getAsString());
            } catch (ParseException e) {
                throw new HttpError(400, "Bad event date " + event.get("date"));
            }
            events.add(event);
        }
        List<JsonObject> stored = driver.area(Diagnosis.class, Diagnosis::new).events;
        synchronized (stored) {
            stored.addAll(events);
            return Map.of("received", events.size(), "stored", stored.size());
        }
    }

    private Object scoresLevels(Request request) {
        return request.state.company(request.driver().apiKey).scoresLevels;
    }

    private static Map<String, Object> sessionReply(StandInState.Session session, StandInState.Company company) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("token", session.token());
        reply.put("refreshToken", session.refreshToken());
        reply.put("authorizedAccess", company.authorizedAccess);
        reply.put("deviceIds", company.unreliableDeviceIds);
        return reply;
    }
}
