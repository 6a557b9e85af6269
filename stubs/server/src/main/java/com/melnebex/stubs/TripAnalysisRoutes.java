// Stand-in server: the SDK trip analysis routes (trip post, trip cancel, shared positions, working hours, crash and crash feedback).
package com.melnebex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class TripAnalysisRoutes implements Routes {

    private static final String DRIVER = "/v2/drivekit/driver";
    private static final List<String> DAYS = List.of("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY");

    /** The user id of each crash's driver. */
    private final Map<String, String> crashDrivers = new HashMap<>();

    /** One driver's trip analysis data: cancelled trips, shared positions, working hours, crashes (posted trips go to DriverTrips). */
    static final class PostedTrips {
        final Map<String, String> cancelledTrips = new LinkedHashMap<>();
        final List<JsonObject> sharedPositions = new ArrayList<>();
        final Map<String, JsonObject> crashes = new LinkedHashMap<>();
        JsonObject workingHours;
    }

    @Override
    public void register(Router router) {
        String host = StandInServer.SDK_HOST;
        router.add("POST", host, "/v2/trip", this::postTrip);
        router.add("PUT", host, DRIVER + "/trips/{localTripId}/cancel", this::cancelTrip);
        router.add("POST", host, DRIVER + "/shareposAuth", this::sharePositions);
        router.add("GET", host, DRIVER + "/workingHours", this::workingHours);
        router.add("PUT", host, DRIVER + "/workingHours", this::updateWorkingHours);
        router.add("POST", host, "/v1/crash", this::crash);
        router.add("POST", host, "/v1/crash/feedback", this::crashFeedback);
    }

    private static PostedTrips area(StandInState.Driver driver) {
        return driver.area(PostedTrips.class, PostedTrips::new);
    }

    /**
     * Analyses the posted route: distance along the fixes, duration, idling below 1 km/h, start and end from the first and last fix.
     * A key that is not the driver's gets comment 21; fewer than two fixes gets comment 1 and no statistics.
     */
    private Object postTrip(Request request) {
        StandInState.Driver driver = request.driver();
        JsonObject post = request.body(JsonObject.class);
        JsonObject route = post.getAsJsonObject("route");
        JsonObject reply = new JsonObject();
        String itinId = UUID.randomUUID().toString();
        reply.addProperty("itinId", itinId);
        reply.addProperty("userId", driver.userId);
        JsonArray comments = new JsonArray();
        reply.add("comments", comments);
        if (!driver.apiKey.equals(post.getAsJsonObject("account").get("apiKey").getAsString())) {
            comments.add(comment(21, "The API key is not the driver's"));
            return reply;
        }
        List<Double> dates = numbers(route.getAsJsonArray("gpsDate"));
        List<Double> latitudes = numbers(route.getAsJsonArray("latitude"));
        List<Double> longitudes = numbers(route.getAsJsonArray("longitude"));
        List<Double> speeds = numbers(route.getAsJsonArray("speed"));
        if (dates.size() < 2 || latitudes.size() != dates.size() || longitudes.size() != dates.size()) {
            comments.add(comment(1, "Not enough GPS data"));
            return reply;
        }
        double distance = 0;
        double idling = 0;
        for (int i = 1; i < dates.size(); i++) {
            distance += metres(latitudes.get(i - 1), longitudes.get(i - 1), latitudes.get(i), longitudes.get(i));
            if (i < speeds.size() && speeds.get(i) < 1) {
                idling += dates.get(i) - dates.get(i - 1);
            }
        }
        double duration = dates.get(dates.size() - 1) - dates.get(0);
        ZonedDateTime start = Instant.ofEpochMilli((long) (dates.get(0) * 1000)).atZone(ZoneId.systemDefault());
        JsonObject statistics = new JsonObject();
        statistics.addProperty("tripDuration", duration);
        statistics.addProperty("drivingDuration", duration - idling);
        statistics.addProperty("idlingDuration", idling);
        statistics.addProperty("drivingPercentage", duration > 0 ? 100 * (duration - idling) / duration : 0);
        statistics.addProperty("idlingPercentage", duration > 0 ? 100 * idling / duration : 0);
        statistics.addProperty("distance", distance);
        statistics.addProperty("speedMean", duration > 0 ? distance / duration * 3.6 : 0);
        statistics.addProperty("subdispNb", 0);
        statistics.addProperty("day", start.getHour() >= 6 && start.getHour() < 21);
        statistics.addProperty("meteo", 0);
        statistics.addProperty("weekDay", start.getDayOfWeek().getValue() <= DayOfWeek.FRIDAY.getValue());
        statistics.addProperty("transportationMode", 1);
        reply.add("itineraryStatistics", statistics);
        JsonObject itinerary = post.getAsJsonObject("itineraryData").deepCopy();
        itinerary.addProperty("startDate", date(dates.get(0)));
        itinerary.addProperty("endDate", date(dates.get(dates.size() - 1)));
        reply.add("itineraryData", itinerary);
        if (post.has("logbook") && !post.get("logbook").isJsonNull()) {
            JsonObject logbook = post.getAsJsonObject("logbook").deepCopy();
            logbook.addProperty("updateDate", StandInServer.GSON.toJson(new Date()).replace("\"", ""));
            reply.add("logbook", logbook);
        }
        comments.add(comment(0, "OK"));
        JsonObject trip = reply.deepCopy();
        trip.addProperty("status", true);
        trip.add("endDate", itinerary.get("endDate"));
        trip.add("vehicleId", post.getAsJsonObject("account").get("vehicleId"));
        DriverTrips.of(driver).add(trip, route);
        return reply;
    }

    private Object cancelTrip(Request request) {
        PostedTrips area = area(request.driver());
        JsonElement reason = request.body(JsonObject.class).get("reason");
        if (reason == null || reason.isJsonNull() || reason.getAsString().isBlank()) {
            throw new HttpError(400, "A reason is required");
        }
        synchronized (area) {
            area.cancelledTrips.put(request.param("localTripId"), reason.getAsString());
        }
        return Map.of("message", "Trip " + request.param("localTripId") + " cancelled: " + reason.getAsString());
    }

    private Object sharePositions(Request request) {
        PostedTrips area = area(request.driver());
        JsonArray positions = request.body(JsonArray.class);
        if (positions.isEmpty()) {
            throw new HttpError(400, "No position");
        }
        synchronized (area) {
            positions.forEach(position -> area.sharedPositions.add(position.getAsJsonObject()));
        }
        return new JsonObject();
    }

    /** The stored working hours, days as Calendar days of week (Sunday 1); by default disabled, weekdays 8 to 18. */
    private Object workingHours(Request request) {
        PostedTrips area = area(request.driver());
        synchronized (area) {
            if (area.workingHours != null) {
                return area.workingHours;
            }
        }
        JsonObject hours = new JsonObject();
        hours.addProperty("enable", false);
        hours.addProperty("insideHours", "BUSINESS");
        hours.addProperty("outsideHours", "PERSONAL");
        JsonArray days = new JsonArray();
        for (String day : DAYS) {
            JsonObject config = new JsonObject();
            config.addProperty("day", calendarDay(day));
            config.addProperty("entireDayOff", DAYS.indexOf(day) >= 5);
            config.addProperty("reverse", false);
            config.addProperty("startTime", 8.0);
            config.addProperty("endTime", 18.0);
            days.add(config);
        }
        hours.add("dayConfiguration", days);
        return hours;
    }

    /** 400 with a code: 1 unknown day, 2 time outside 0-24, 3 start after end, 4 a day twice, 5 not seven days. */
    private Object updateWorkingHours(Request request) {
        PostedTrips area = area(request.driver());
        JsonObject hours = request.body(JsonObject.class);
        JsonArray days = hours.getAsJsonArray("dayConfiguration");
        Set<String> seen = new HashSet<>();
        for (JsonElement element : days) {
            JsonObject config = element.getAsJsonObject();
            String day = config.has("day") && !config.get("day").isJsonNull() ? config.get("day").getAsString() : "";
            if (!DAYS.contains(day)) {
                throw workingHoursError(1);
            }
            double startTime = config.has("startTime") ? config.get("startTime").getAsDouble() : 0;
            double endTime = config.has("endTime") ? config.get("endTime").getAsDouble() : 24;
            if (startTime < 0 || startTime > 24 || endTime < 0 || endTime > 24) {
                throw workingHoursError(2);
            }
            if (startTime > endTime) {
                throw workingHoursError(3);
            }
            if (!seen.add(day)) {
                throw workingHoursError(4);
            }
            config.addProperty("day", calendarDay(day));
        }
        if (days.size() != DAYS.size()) {
            throw workingHoursError(5);
        }
        synchronized (area) {
            area.workingHours = hours;
        }
        return new JsonObject();
    }

    /**
     * Judges the crash from its motion window: the probability grows with the peak acceleration (100 at 4 g), and a crash is
     * confirmed from 50. Position and speed come from the GPS fix nearest the crash.
     */
    private Object crash(Request request) {
        StandInState.Company company = request.state.company(String.valueOf(request.header("MelneBex-API-Key")));
        if (company == null) {
            throw new HttpError(403, "Unknown API key");
        }
        StandInState.Driver driver = request.driver();
        JsonObject crash = request.body(JsonObject.class);
        JsonObject gps = crash.getAsJsonObject("gps");
        List<Double> times = numbers(gps.getAsJsonArray("time"));
        if (times.isEmpty()) {
            throw new HttpError(422, "The crash has no GPS data");
        }
        JsonObject movements = crash.getAsJsonObject("movements");
        List<Double> x = numbers(movements.getAsJsonArray("accelerationX"));
        List<Double> y = numbers(movements.getAsJsonArray("accelerationY"));
        List<Double> z = numbers(movements.getAsJsonArray("accelerationZ"));
        double peak = 0;
        for (int i = 0; i < Math.min(x.size(), Math.min(y.size(), z.size())); i++) {
            peak = Math.max(peak, Math.sqrt(x.get(i) * x.get(i) + y.get(i) * y.get(i) + z.get(i) * z.get(i)));
        }
        int probability = (int) Math.min(100, peak / 40);
        int nearest = times.size() / 2;
        String crashId = UUID.randomUUID().toString();
        JsonObject reply = new JsonObject();
        reply.addProperty("crashId", crashId);
        reply.addProperty("date", StandInServer.GSON.toJson(new Date()).replace("\"", ""));
        reply.addProperty("status", probability >= 50 ? "CONFIRMED" : "UNCONFIRMED");
        reply.addProperty("probability", probability);
        reply.add("latitude", gps.getAsJsonArray("latitudes").get(nearest));
        reply.add("longitude", gps.getAsJsonArray("longitudes").get(nearest));
        reply.addProperty("velocity", numbers(gps.getAsJsonArray("speed")).get(nearest));
        reply.addProperty("message", "Crash received");
        PostedTrips area = area(driver);
        synchronized (area) {
            area.crashes.put(crashId, crash);
        }
        synchronized (crashDrivers) {
            crashDrivers.put(crashId, driver.userId);
        }
        return reply;
    }

    /** 404 for an unknown crash, 403 for another driver's. */
    private Object crashFeedback(Request request) {
        StandInState.Driver driver = request.driver();
        JsonObject feedback = request.body(JsonObject.class);
        String crashId = feedback.get("crashId").getAsString();
        String crashDriver;
        synchronized (crashDrivers) {
            crashDriver = crashDrivers.get(crashId);
        }
        if (crashDriver == null) {
            throw new HttpError(404, "Unknown crash");
        }
        if (!crashDriver.equals(driver.userId)) {
            throw new HttpError(403, "The crash is not the driver's");
        }
        PostedTrips area = area(driver);
        synchronized (area) {
            area.crashes.get(crashId).add("feedback", feedback);
        }
        return Map.of("message", "Feedback " + feedback.get("feedback").getAsString() + " received");
    }

    private static HttpError workingHoursError(int code) {
        return new HttpError(400, Map.of("code", code));
    }

    private static JsonObject comment(int errorCode, String text) {
        JsonObject comment = new JsonObject();
        comment.addProperty("errorCode", errorCode);
        comment.addProperty("comment", text);
        return comment;
    }

    private static List<Double> numbers(JsonArray array) {
        List<Double> values = new ArrayList<>();
        if (array != null) {
            array.forEach(value -> values.add(value.getAsDouble()));
        }
        return values;
    }

    private static String date(double epochSeconds) {
        return StandInServer.GSON.toJson(new Date((long) (epochSeconds * 1000))).replace("\"", "");
    }

    private static int calendarDay(String day) {
        return DAYS.indexOf(day) == 6 ? 1 : DAYS.indexOf(day) + 2;
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
