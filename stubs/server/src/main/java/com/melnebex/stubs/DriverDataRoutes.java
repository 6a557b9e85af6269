// Stand-in server: the SDK driver data routes (trips sync and edits, routes, safety events, manual trips, timeline, synthesis, driver profile, community statistics), computed from the drivers' DriverTrips.
package com.melnebex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

final class DriverDataRoutes implements Routes {

    private static final String BASE = "/v2/drivekit/driver";
    private static final List<String> TRANSPORTATION_MODES = List.of("UNKNOWN", "CAR", "MOTO", "TRUCK", "BUS", "TRAIN",
            "BOAT", "BIKE", "FLIGHT", "SKIING", "ON_FOOT", "IDLE", "OTHER");
    private static final List<String> ROAD_CONTEXTS = List.of("TRAFFIC_JAM", "HEAVY_URBAN_TRAFFIC", "CITY", "SUBURBAN", "EXPRESSWAYS");
    private static final String[] MANEUVERS = {"nbStraightReverseDrivings", "nbCurveReverseDrivings", "nbTurns", "nbHillStarts",
            "nbRoundAbouts", "nbEmergencyStops", "nbAngledParkings", "nbParallelParkings", "nbBayParkings"};
    private static final String[] ADDRESSES = {"departureCity", "arrivalCity", "departureAddress", "arrivalAddress"};
    private static final String[] COORDINATES = {"departureLatitude", "departureLongitude", "arrivalLatitude", "arrivalLongitude"};
    private static final double[] TRIP_CATEGORY_LIMITS = {2, 10, 50, 100};
    private static final int WEATHER_TYPES = 7;

    @Override
    public void register(Router router) {
        String host = StandInServer.SDK_HOST;
        router.add("GET", host, BASE + "/trips", this::syncTrips);
        router.add("GET", host, BASE + "/trips/{itinId}/route", this::route);
        router.add("GET", host, BASE + "/trips/{itinId}/safetyEvents", this::safetyEvents);
        router.add("DELETE", host, BASE + "/trips/{itinId}", this::deleteTrip);
        router.add("PUT", host, BASE + "/trips/{itinId}/evaluation", this::evaluation);
        router.add("PUT", host, BASE + "/trips/{itinId}/maneuver", this::maneuver);
        router.add("PUT", host, BASE + "/trips/{itinId}/cities", this::cities);
        router.add("POST", host, BASE + "/trips/{itinId}/transportationMode", this::transportationMode);
        router.add("PUT", host, BASE + "/tripAdvices/{adviceId}/feedback", this::adviceFeedback);
        router.add("POST", host, BASE + "/manualtrip", this::createManualTrip);
        router.add("GET", host, BASE + "/manualtrips", this::manualTrips);
        router.add("DELETE", host, BASE + "/manualtrips/{tripId}", this::deleteManualTrip);
        for (String part : new String[]{"information", "condition", "maneuver", "evaluation"}) {
            router.add("PUT", host, BASE + "/manualtrips/{tripId}/" + part, request -> editManualTrip(request, part));
        }
        router.add("GET", host, BASE + "/timeline", this::timeline);
        router.add("GET", host, BASE + "/synthesis", this::synthesis);
        router.add("GET", host, BASE + "/profile", this::profile);
        router.add("GET", host, "/v2/drivekit/community/statistics", this::communityStatistics);
    }

    private static DriverTrips trips(StandInState.Driver driver) {
        return DriverTrips.of(driver);
    }

    private static DriverTrips trips(Request request) {
        return trips(request.driver());
    }

    // region trips

    /** Trips updated (without their safety events, which have their own route) and deleted since lastupdate (ms). */
    private Object syncTrips(Request request) {
        DriverTrips trips = trips(request);
        long since = lastUpdate(request);
        List<JsonObject> updated = trips.tripsUpdatedSince(since);
        updated.forEach(trip -> trip.remove("safetyEvents"));
        return Map.of("updatedTrips", updated, "deletedTrips", trips.tripsDeletedSince(since));
    }

    private Object route(Request request) {
        JsonObject route = trips(request).route(request.param("itinId"));
        if (route == null) {
            throw new HttpError(404, "No route for trip " + request.param("itinId"));
        }
        return route;
    }

    private Object safetyEvents(Request request) {
        JsonObject trip = knownTrip(request);
        return trip.has("safetyEvents") ? trip.get("safetyEvents") : new JsonArray();
    }

    private Object deleteTrip(Request request) {
        if (!trips(request).deleteTrip(request.param("itinId"))) {
            throw tripNotFound(request);
        }
        return Map.of("message", "Trip " + request.param("itinId") + " deleted");
    }

    private Object evaluation(Request request) {
        JsonObject evaluation = evaluationData(request.body(JsonObject.class));
        editTrip(request, trip -> trip.add("evaluationData", evaluation));
        return Map.of();
    }

    private Object maneuver(Request request) {
        JsonObject maneuver = maneuverData(request.body(JsonObject.class));
        editTrip(request, trip -> trip.add("maneuverData", maneuver));
        return Map.of();
    }

    /** Only the cities and addresses the body holds (not null) change. */
    private Object cities(Request request) {
        JsonObject body = request.body(JsonObject.class);
        editTrip(request, trip -> {
            JsonObject itineraryData = trip.has("itineraryData") ? trip.getAsJsonObject("itineraryData") : new JsonObject();
            for (String field : ADDRESSES) {
                if (body.has(field) && !body.get(field).isJsonNull()) {
                    itineraryData.add(field, body.get(field));
                }
            }
            trip.add("itineraryData", itineraryData);
        });
        return Map.of("message", "Cities of trip " + request.param("itinId") + " updated");
    }

    private Object transportationMode(Request request) {
        JsonObject body = request.body(JsonObject.class);
        int mode = TRANSPORTATION_MODES.indexOf(text(body, "transportationMode"));
        if (mode < 0) {
            throw new HttpError(422, "Unknown transportation mode " + body.get("transportationMode"));
        }
        String comment = text(body, "comment");
        if (comment != null && comment.length() > 120) {
            throw new HttpError(422, "The comment is longer than 120 characters");
        }
        JsonObject declared = new JsonObject();
        declared.addProperty("transportationMode", mode);
        declared.addProperty("comment", comment);
        declared.addProperty("passenger", body.has("passenger") && body.get("passenger").getAsBoolean());
        editTrip(request, trip -> trip.add("declaredTransportationMode", declared));
        return Map.of("message", "Transportation mode of trip " + request.param("itinId") + " declared");
    }

    private Object adviceFeedback(Request request) {
        JsonObject body = request.body(JsonObject.class);
        String adviceId = request.param("adviceId");
        JsonObject adviceEvaluation = new JsonObject();
        adviceEvaluation.addProperty("evaluation", integer(body, "evaluation"));
        adviceEvaluation.addProperty("feedback", body.has("feedback") ? integer(body, "feedback") : 0);
        adviceEvaluation.addProperty("comment", text(body, "comment"));
        boolean[] found = {false};
        trips(request).editTrip(String.valueOf(text(body, "itinId")), trip -> {
            for (JsonElement advice : array(trip, "tripAdvicesData")) {
                if (adviceId.equals(text(advice.getAsJsonObject(), "id"))) {
                    advice.getAsJsonObject().add("adviceEvaluation", adviceEvaluation);
                    found[0] = true;
                }
            }
        });
        if (!found[0]) {
            throw new HttpError(404, "No advice " + adviceId + " on trip " + text(body, "itinId"));
        }
        return Map.of("message", "Feedback on advice " + adviceId + " saved");
    }

    private static JsonObject knownTrip(Request request) {
        JsonObject trip = trips(request).trip(request.param("itinId"));
        if (trip == null) {
            throw tripNotFound(request);
        }
        return trip;
    }

    private static void editTrip(Request request, Consumer<JsonObject> change) {
        if (!trips(request).editTrip(request.param("itinId"), change)) {
            throw tripNotFound(request);
        }
    }

    private static HttpError tripNotFound(Request request) {
        return new HttpError(404, "No trip " + request.param("itinId"));
    }

    // endregion

    // region manual trips

    /** A body lacking valid information or condition data is a 422; maneuvers and evaluation default to none. */
    private Object createManualTrip(Request request) {
        JsonObject body = request.body(JsonObject.class);
        JsonObject manualTrip = new JsonObject();
        manualTrip.add("informationData", informationData(object(body, "informationData")));
        manualTrip.add("conditionData", conditionData(object(body, "conditionData")));
        manualTrip.add("maneuverData", maneuverData(body.has("maneuverData") ? object(body, "maneuverData") : new JsonObject()));
        manualTrip.add("evaluationData", body.has("evaluationData") ? evaluationData(object(body, "evaluationData")) : evaluationData(null));
        return Map.of("manualTripId", trips(request).addManualTrip(manualTrip));
    }

    private Object manualTrips(Request request) {
        return trips(request).manualTripsUpdatedSince(lastUpdate(request));
    }

    private Object deleteManualTrip(Request request) {
        if (!trips(request).deleteManualTrip(request.param("tripId"))) {
            throw new HttpError(404, "No manual trip " + request.param("tripId"));
        }
        return Map.of();
    }

    private Object editManualTrip(Request request, String part) {
        JsonObject body = request.body(JsonObject.class);
        JsonObject data = switch (part) {
            case "information" -> informationData(body);
            case "condition" -> conditionData(body);
            case "maneuver" -> maneuverData(body);
            default -> evaluationData(body);
        };
        if (!trips(request).editManualTrip(request.param("tripId"), manualTrip -> manualTrip.add(part + "Data", data))) {
            throw new HttpError(404, "No manual trip " + request.param("tripId"));
        }
        return Map.of();
    }

    /** Cities, addresses and a start date are required, duration and distance above 0; missing coordinates are 0. */
    private static JsonObject informationData(JsonObject body) {
        JsonObject information = new JsonObject();
        for (String field : ADDRESSES) {
            String value = text(body, field);
            if (value == null) {
                throw new HttpError(422, field + " is required");
            }
            information.addProperty(field, value);
        }
        for (String field : COORDINATES) {
            information.addProperty(field, body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsDouble() : 0.0);
        }
        String startDate = text(body, "startDate");
        date(startDate);
        information.addProperty("startDate", startDate);
        for (String field : new String[]{"duration", "distance"}) {
            double value = body.has(field) ? body.get(field).getAsDouble() : 0;
            if (value <= 0) {
                throw new HttpError(422, field + " must be above 0");
            }
            information.addProperty(field, value);
        }
        return information;
    }

    /** Weather 0 to 6 (DKWeather) and context 0 to 4 (road context). */
    private static JsonObject conditionData(JsonObject body) {
        int weather = integer(body, "weather");
        int context = integer(body, "context");
        if (weather < 0 || weather >= WEATHER_TYPES || context < 0 || context >= ROAD_CONTEXTS.size()) {
            throw new HttpError(422, "Unknown weather or context");
        }
        JsonObject condition = new JsonObject();
        condition.addProperty("dayTimeTrip", body.has("dayTimeTrip") && !body.get("dayTimeTrip").isJsonNull() && body.get("dayTimeTrip").getAsBoolean());
        condition.addProperty("weekDay", body.has("weekDay") && !body.get("weekDay").isJsonNull() && body.get("weekDay").getAsBoolean());
        condition.addProperty("weather", weather);
        condition.addProperty("context", context);
        return condition;
    }

    /** Counts default to 0 and may not be negative. */
    private static JsonObject maneuverData(JsonObject body) {
        JsonObject maneuver = new JsonObject();
        for (String field : MANEUVERS) {
            int count = body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsInt() : 0;
            if (count < 0) {
                throw new HttpError(422, field + " may not be negative");
            }
            maneuver.addProperty(field, count);
        }
        return maneuver;
    }

    /** An evaluation from 0 to 5 stars, with an optional comment; no body is no evaluation (0). */
    private static JsonObject evaluationData(JsonObject body) {
        int evaluation = body == null ? 0 : integer(body, "evaluation");
        if (evaluation < 0 || evaluation > 5) {
            throw new HttpError(422, "The evaluation must be between 0 and 5");
        }
        JsonObject data = new JsonObject();
        data.addProperty("evaluation", evaluation);
        data.addProperty("comment", body == null ? null : text(body, "comment"));
        return data;
    }

    // endregion

    // region timeline, synthesis, profile, community

    /** Week and month periods of the trips (null while there is no trip), each road context on the same dates. */
    private Object timeline(Request request) {
        List<JsonObject> trips = trips(request).trips();
        if (trips.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        Map<String, Object> timeline = new LinkedHashMap<>();
        timeline.put("week", periodTimeline(trips, Calendar.WEEK_OF_YEAR));
        timeline.put("month", periodTimeline(trips, Calendar.MONTH));
        return timeline;
    }

    private Map<String, Object> periodTimeline(List<JsonObject> trips, int period) {
        TreeMap<Date, List<JsonObject>> periods = new TreeMap<>();
        trips.forEach(trip -> periods.computeIfAbsent(periodStart(tripDate(trip), period), key -> new ArrayList<>()).add(trip));
        List<String> dates = new ArrayList<>();
        periods.keySet().forEach(date -> dates.add(format(date)));
        List<List<JsonObject>> groups = new ArrayList<>(periods.values());

        Map<String, Object> allContext = new LinkedHashMap<>();
        allContext.put("date", dates);
        allContext.put("numberTripScored", map(groups, group -> scored(group).size()));
        allContext.put("numberTripTotal", map(groups, List::size));
        allContext.put("distance", map(groups, group -> sum(group, trip -> num(trip, "itineraryStatistics", "distance"))));
        allContext.put("duration", map(groups, group -> (int) sum(group, trip -> num(trip, "itineraryStatistics", "tripDuration"))));
        allContext.put("efficiency", map(groups, group -> mean(scored(group), trip -> num(trip, "ecoDriving", "score"))));
        allContext.put("safety", map(groups, group -> mean(scored(group), trip -> num(trip, "safety", "safetyScore"))));
        allContext.put("acceleration", map(groups, group -> (int) sum(scored(group), trip -> num(trip, "safety", "nbAccel"))));
        allContext.put("braking", map(groups, group -> (int) sum(scored(group), trip -> num(trip, "safety", "nbDecel"))));
        allContext.put("adherence", map(groups, group -> (int) sum(scored(group), trip -> num(trip, "safety", "nbAdh"))));
        allContext.put("phoneDistraction", map(groups, group -> mean(with(group, "driverDistraction"), trip -> num(trip, "driverDistraction", "score"))));
        allContext.put("speeding", map(groups, group -> mean(with(group, "speedingStatistics"), trip -> num(trip, "speedingStatistics", "score"))));
        allContext.put("co2Mass", map(groups, group -> sum(group, trip -> num(trip, "fuelEstimation", "co2Mass"))));
        allContext.put("fuelVolume", map(groups, group -> sum(group, trip -> num(trip, "fuelEstimation", "fuelVolume"))));
        allContext.put("unlock", map(groups, group -> (int) sum(group, trip -> num(trip, "driverDistraction", "nbUnlock"))));
        allContext.put("lock", map(groups, group -> (int) sum(group, trip -> num(trip, "driverDistraction", "nbUnlock"))));
        allContext.put("callAuthorized", map(groups, group -> (int) sum(group, trip -> calls(trip, false, call -> 1.0))));
        allContext.put("callForbidden", map(groups, group -> (int) sum(group, trip -> calls(trip, true, call -> 1.0))));
        allContext.put("callAuthorizedDuration", map(groups, group -> (int) sum(group, trip -> calls(trip, false, call -> num(call, "durationS")))));
        allContext.put("callForbiddenDuration", map(groups, group -> (int) sum(group, trip -> calls(trip, true, call -> num(call, "durationS")))));
        allContext.put("numberTripWithForbiddenCall", map(groups, group -> (int) sum(group, trip -> calls(trip, true, call -> 1.0) > 0 ? 1 : 0)));
        allContext.put("speedingDuration", map(groups, group -> (int) sum(group, trip -> num(trip, "speedingStatistics", "speedingDuration"))));
        allContext.put("speedingDistance", map(groups, group -> sum(group, trip -> num(trip, "speedingStatistics", "speedingDistance"))));
        allContext.put("efficiencyBrake", map(groups, group -> mean(scored(group), trip -> num(trip, "ecoDriving", "scoreDecel"))));
        allContext.put("efficiencyAcceleration", map(groups, group -> mean(scored(group), trip -> num(trip, "ecoDriving", "scoreAccel"))));
        allContext.put("efficiencySpeedMaintain", map(groups, group -> mean(scored(group), trip -> num(trip, "ecoDriving", "scoreMain"))));
        allContext.put("tripCategory", map(groups, group -> bins(group, TRIP_CATEGORY_LIMITS.length + 1, DriverDataRoutes::tripCategory, trip -> 1.0, true)));
        allContext.put("tripCategoryDistance", map(groups, group -> bins(group, TRIP_CATEGORY_LIMITS.length + 1, DriverDataRoutes::tripCategory, DriverDataRoutes::distance, false)));
        allContext.put("weather", map(groups, group -> bins(group, WEATHER_TYPES, trip -> (int) num(trip, "itineraryStatistics", "meteo"), trip -> 1.0, true)));
        allContext.put("weatherDistance", map(groups, group -> bins(group, WEATHER_TYPES, trip -> (int) num(trip, "itineraryStatistics", "meteo"), DriverDataRoutes::distance, false)));
        allContext.put("dayDistance", map(groups, group -> sum(group, trip -> flag(trip, "day") ? distance(trip) : 0)));
        allContext.put("weekDayDistance", map(groups, group -> sum(group, trip -> flag(trip, "weekDay") ? distance(trip) : 0)));

        List<Map<String, Object>> roadContexts = new ArrayList<>();
        for (int context = 0; context < ROAD_CONTEXTS.size(); context++) {
            int id = context;
            if (trips.stream().noneMatch(trip -> roadContext(trip, id) != null)) {
                continue;
            }
            List<List<JsonObject>> contextGroups = new ArrayList<>();
            groups.forEach(group -> contextGroups.add(group.stream().filter(trip -> roadContext(trip, id) != null).toList()));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("roadContext", ROAD_CONTEXTS.get(context));
            item.put("date", dates);
            item.put("numberTripTotal", map(contextGroups, List::size));
            item.put("numberTripScored", map(contextGroups, group -> scored(group).size()));
            item.put("distance", map(contextGroups, group -> sum(group, inContext(id, "eco", "distance"))));
            item.put("duration", map(contextGroups, group -> (int) sum(group, inContext(id, "eco", "duration"))));
            item.put("efficiency", map(contextGroups, group -> mean(scored(group), inContext(id, "eco", "efficiencyScore"))));
            item.put("safety", map(contextGroups, group -> mean(scored(group), inContext(id, "safety", "safetyScore"))));
            item.put("acceleration", map(contextGroups, group -> (int) sum(group, inContext(id, "safety", "nbAccel"))));
            item.put("braking", map(contextGroups, group -> (int) sum(group, inContext(id, "safety", "nbDecel"))));
            item.put("adherence", map(contextGroups, group -> (int) sum(group, inContext(id, "safety", "nbAdh"))));
            item.put("co2Mass", map(contextGroups, group -> sum(group, inContext(id, "fuel", "co2Mass"))));
            item.put("fuelVolume", map(contextGroups, group -> sum(group, inContext(id, "fuel", "fuelVolume"))));
            item.put("efficiencyAcceleration", map(contextGroups, group -> mean(scored(group), inContext(id, "eco", "scoreAccel"))));
            item.put("efficiencyBrake", map(contextGroups, group -> mean(scored(group), inContext(id, "eco", "scoreDecel"))));
            item.put("efficiencySpeedMaintain", map(contextGroups, group -> mean(scored(group), inContext(id, "eco", "scoreMain"))));
            roadContexts.add(item);
        }
        return Map.of("allContext", allContext, "roadContexts", roadContexts);
    }

    /** Scores over all scored trips, this week's and this month's; distances summed. */
    private Object synthesis(Request request) {
        List<JsonObject> trips = trips(request).trips();
        Date now = new Date();
        List<JsonObject> week = trips.stream().filter(trip -> periodStart(tripDate(trip), Calendar.WEEK_OF_YEAR).equals(periodStart(now, Calendar.WEEK_OF_YEAR))).toList();
        List<JsonObject> month = trips.stream().filter(trip -> periodStart(tripDate(trip), Calendar.MONTH).equals(periodStart(now, Calendar.MONTH))).toList();
        Map<String, Object> timeRange = new LinkedHashMap<>();
        timeRange.put("efficiency", timeRange(trips, week, month, list -> mean(scored(list), trip -> num(trip, "ecoDriving", "score"))));
        timeRange.put("safety", timeRange(trips, week, month, list -> mean(scored(list), trip -> num(trip, "safety", "safetyScore"))));
        timeRange.put("phoneDistraction", timeRange(trips, week, month, list -> mean(with(list, "driverDistraction"), trip -> num(trip, "driverDistraction", "score"))));
        timeRange.put("speeding", timeRange(trips, week, month, list -> mean(with(list, "speedingStatistics"), trip -> num(trip, "speedingStatistics", "score"))));
        timeRange.put("distance", timeRange(trips, week, month, list -> sum(list, DriverDataRoutes::distance)));
        List<Map<String, Object>> roadContexts = new ArrayList<>();
        for (int context = 0; context < ROAD_CONTEXTS.size(); context++) {
            int id = context;
            List<JsonObject> withContext = trips.stream().filter(trip -> roadContext(trip, id) != null).toList();
            if (!withContext.isEmpty()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("roadContext", ROAD_CONTEXTS.get(context));
                item.put("distance", sum(withContext, trip -> num(roadContext(trip, id), "eco", "distance")));
                item.put("duration", sum(withContext, trip -> num(roadContext(trip, id), "eco", "duration")));
                item.put("efficiencyScore", mean(scored(withContext), trip -> num(roadContext(trip, id), "eco", "efficiencyScore")));
                item.put("safetyScore", mean(scored(withContext), trip -> num(roadContext(trip, id), "safety", "safetyScore")));
                roadContexts.add(item);
            }
        }
        return Map.of("scoresTimeRange", timeRange, "scoresRoadContext", roadContexts, "customerData", Map.of());
    }

    /** The driving profile of the driver's trips; a 400 while there is no trip yet. */
    private Object profile(Request request) {
        List<JsonObject> trips = trips(request).trips();
        if (trips.isEmpty()) {
            throw new HttpError(400, "No driver profile yet");
        }
        Date now = new Date();
        Date first = trips.stream().map(DriverDataRoutes::tripDate).min(Date::compareTo).orElse(now);
        Map<String, Object> statistics = new LinkedHashMap<>();
        Map<String, Object> regularity = new LinkedHashMap<>();
        int[] periodCounts = new int[2];
        for (int period : new int[]{Calendar.WEEK_OF_YEAR, Calendar.MONTH}) {
            List<List<JsonObject>> periods = new ArrayList<>();
            for (Date start = periodStart(first, period); !start.after(now); start = next(start, period)) {
                Date periodStart = start;
                periods.add(trips.stream().filter(trip -> periodStart(tripDate(trip), period).equals(periodStart)).toList());
            }
            String unit = period == Calendar.MONTH ? "Month" : "Week";
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("number" + unit, periods.size());
            item.put("numberTripMean", (int) Math.round(mean(periods, List::size)));
            item.put("numberTripStd", (int) Math.round(std(periods, List::size)));
            item.put("distanceMean", (int) Math.round(mean(periods, group -> sum(group, DriverDataRoutes::distance))));
            item.put("distanceStd", (int) Math.round(std(periods, group -> sum(group, DriverDataRoutes::distance))));
            item.put("durationMean", (int) Math.round(mean(periods, group -> sum(group, trip -> num(trip, "itineraryStatistics", "tripDuration")))));
            item.put("durationStd", (int) Math.round(std(periods, group -> sum(group, trip -> num(trip, "itineraryStatistics", "tripDuration")))));
            regularity.put(unit.toLowerCase(Locale.ROOT), item);
            periodCounts[period == Calendar.MONTH ? 1 : 0] = periods.size();
            statistics.put(unit.toLowerCase(Locale.ROOT), periods.size());
            statistics.put("active" + unit, (int) periods.stream().filter(group -> !group.isEmpty()).count());
        }
        double totalDistance = sum(trips, DriverDataRoutes::distance);
        statistics.put("tripsNumber", trips.size());
        statistics.put("totalDistance", (int) Math.round(totalDistance));
        statistics.put("totalDuration", (int) Math.round(sum(trips, trip -> num(trip, "itineraryStatistics", "tripDuration"))));
        statistics.put("peakHour", String.format(Locale.ROOT, "%02d:00", (int) mostFrequent(trips, trip -> calendar(tripDate(trip)).get(Calendar.HOUR_OF_DAY))));
        statistics.put("peakDay", mostFrequent(trips, trip -> new SimpleDateFormat("EEEE", Locale.ENGLISH).format(tripDate(trip)).toUpperCase(Locale.ROOT)));

        int activeWeeks = (int) statistics.get("activeWeek");
        double weekDistance = totalDistance / periodCounts[0];
        double monthDistance = totalDistance / periodCounts[1];
        Map<String, Object> estimation = new LinkedHashMap<>();
        estimation.put("week", (int) Math.round(weekDistance));
        estimation.put("month", (int) Math.round(monthDistance));
        estimation.put("year", (int) Math.round(monthDistance * 12));
        estimation.put("confidence", activeWeeks >= 8 ? "HIGH" : activeWeeks >= 4 ? "MEDIUM" : "LOW");

        List<Double> distances = trips.stream().map(DriverDataRoutes::distance).sorted().toList();
        double[] contextDistance = new double[ROAD_CONTEXTS.size()];
        double[] contextDuration = new double[ROAD_CONTEXTS.size()];
        double[] contextFuel = new double[ROAD_CONTEXTS.size()];
        for (int context = 0; context < ROAD_CONTEXTS.size(); context++) {
            for (JsonObject trip : trips) {
                JsonObject contexts = roadContext(trip, context);
                contextDistance[context] += num(contexts, "eco", "distance");
                contextDuration[context] += num(contexts, "eco", "duration");
                contextFuel[context] += num(contexts, "fuel", "fuelVolume");
            }
        }
        int mainContext = 2;
        for (int context = 0; context < ROAD_CONTEXTS.size(); context++) {
            if (contextDistance[context] > contextDistance[mainContext]) {
                mainContext = context;
            }
        }
        double meanDistance = totalDistance / trips.size();
        double tripsPerWeek = (double) trips.size() / periodCounts[0];
        double radius = percentile(distances, 90);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("distance", meanDistance < 5 ? "VERY_SHORT" : meanDistance < 15 ? "SHORT" : meanDistance < 50 ? "MEDIUM" : meanDistance < 100 ? "LONG" : "VERY_LONG");
        profile.put("activity", tripsPerWeek < 3 ? "LOW" : tripsPerWeek < 10 ? "MEDIUM" : "HIGH");
        profile.put("regularity", activeWeeks * 4 >= periodCounts[0] * 3 ? "REGULAR" : "INTERMITTENT");
        profile.put("roadContext", ROAD_CONTEXTS.get(mainContext));
        profile.put("mobility", radius < 10 ? "NARROW" : radius < 20 ? "SMALL" : radius < 50 ? "MEDIUM" : radius < 100 ? "LARGE" : radius < 250 ? "WIDE" : "VAST");
        profile.put("comment", "");

        List<Map<String, Object>> percentages = new ArrayList<>();
        double allDistance = sum(contextDistance), allDuration = sum(contextDuration), allFuel = sum(contextFuel);
        for (int context = 0; context < ROAD_CONTEXTS.size(); context++) {
            if (contextDistance[context] > 0) {
                percentages.add(Map.of("context", ROAD_CONTEXTS.get(context), "distance", 100 * contextDistance[context] / allDistance,
                        "duration", allDuration == 0 ? 0 : 100 * contextDuration[context] / allDuration,
                        "energy", allFuel == 0 ? 0 : 100 * contextFuel[context] / allFuel));
            }
        }
        String frequentRoute = mostFrequent(trips, trip -> text(object(trip, "itineraryData"), "departureCity") + " > " + text(object(trip, "itineraryData"), "arrivalCity"));
        List<JsonObject> frequentTrips = trips.stream().filter(trip -> frequentRoute.equals(text(object(trip, "itineraryData"), "departureCity") + " > " + text(object(trip, "itineraryData"), "arrivalCity"))).toList();
        Map<String, Object> commonTrip = Map.of("type", "MOST_FREQUENT", "count", frequentTrips.size(),
                "distance", (int) Math.round(mean(frequentTrips, DriverDataRoutes::distance)),
                "duration", (int) Math.round(mean(frequentTrips, trip -> num(trip, "itineraryStatistics", "tripDuration"))),
                "roadContext", ROAD_CONTEXTS.get(mainContext));

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("statistics", statistics);
        reply.put("regularity", regularity);
        reply.put("distanceEstimation", estimation);
        reply.put("profile", profile);
        reply.put("percentageRoadContext", percentages);
        reply.put("commonTrips", List.of(commonTrip));
        reply.put("mobilityArea", List.of(Map.of("type", "PERCENTILE_50TH", "radius", (int) Math.round(percentile(distances, 50))),
                Map.of("type", "PERCENTILE_90TH", "radius", (int) Math.round(radius))));
        return reply;
    }

    /** Figures of every driver's trips: 20 percentiles of each score; a 404 while no trip is scored. */
    private Object communityStatistics(Request request) {
        request.driver();
        List<JsonObject> trips = new ArrayList<>();
        int activeDrivers = 0;
        for (StandInState.Driver driver : request.state.drivers()) {
            List<JsonObject> driverTrips = trips(driver).trips();
            trips.addAll(driverTrips);
            activeDrivers += driverTrips.isEmpty() ? 0 : 1;
        }
        if (scored(trips).isEmpty()) {
            throw new HttpError(404, "No community statistics yet");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("activeDriverNumber", activeDrivers);
        reply.put("tripNumber", trips.size());
        reply.put("distance", sum(trips, DriverDataRoutes::distance));
        reply.put("duration", (int) Math.round(sum(trips, trip -> num(trip, "itineraryStatistics", "tripDuration"))));
        reply.put("safety", scoreStatistics(scored(trips), "safety", "safetyScore"));
        reply.put("ecoDriving", scoreStatistics(scored(trips), "ecoDriving", "score"));
        reply.put("distraction", scoreStatistics(with(trips, "driverDistraction"), "driverDistraction", "score"));
        reply.put("speeding", scoreStatistics(with(trips, "speedingStatistics"), "speedingStatistics", "score"));
        return reply;
    }

    private static Map<String, Object> scoreStatistics(List<JsonObject> trips, String member, String field) {
        if (trips.isEmpty()) {
            return null;
        }
        List<Double> scores = trips.stream().map(trip -> num(trip, member, field)).sorted().toList();
        List<Double> percentiles = new ArrayList<>();
        for (int percent = 5; percent <= 100; percent += 5) {
            percentiles.add(percentile(scores, percent));
        }
        return Map.of("percentiles", percentiles, "mean", mean(trips, trip -> num(trip, member, field)),
                "min", scores.get(0), "max", scores.get(scores.size() - 1));
    }

    private static Map<String, Object> timeRange(List<JsonObject> all, List<JsonObject> week, List<JsonObject> month,
                                                 ToDoubleFunction<List<JsonObject>> value) {
        return Map.of("overall", value.applyAsDouble(all), "currentWeek", value.applyAsDouble(week), "currentMonth", value.applyAsDouble(month));
    }

    // endregion

    // region trip figures

    /** Scored as the SDK reads it (TripResponse.isScored): safety and eco-driving scores of at most 10. */
    private static List<JsonObject> scored(List<JsonObject> trips) {
        return trips.stream().filter(trip -> trip.has("safety") && trip.has("ecoDriving")
                && num(trip, "safety", "safetyScore") <= 10 && num(trip, "ecoDriving", "score") <= 10).toList();
    }

    private static List<JsonObject> with(List<JsonObject> trips, String member) {
        return trips.stream().filter(trip -> trip.has(member) && trip.get(member).isJsonObject()).toList();
    }

    private static double distance(JsonObject trip) {
        return num(trip, "itineraryStatistics", "distance");
    }

    private static boolean flag(JsonObject trip, String field) {
        JsonObject statistics = object(trip, "itineraryStatistics");
        return statistics.has(field) && statistics.get(field).getAsBoolean();
    }

    private static int tripCategory(JsonObject trip) {
        int category = 0;
        while (category < TRIP_CATEGORY_LIMITS.length && distance(trip) >= TRIP_CATEGORY_LIMITS[category]) {
            category++;
        }
        return category;
    }

    /** The trip's figures in one road context ({eco, safety, fuel} from its advanced data); null when it has none there. */
    private static JsonObject roadContext(JsonObject trip, int contextId) {
        JsonObject figures = new JsonObject();
        String[][] sources = {{"eco", "advancedEcoDriving", "ecoDrivingContext"}, {"safety", "advancedSafety", "safetyContext"},
                {"fuel", "advancedFuelEstimation", "fuelEstimationContext"}};
        for (String[] source : sources) {
            for (JsonElement context : array(object(trip, source[1]), source[2])) {
                if (context.getAsJsonObject().get("contextId").getAsInt() == contextId) {
                    figures.add(source[0], context);
                }
            }
        }
        return figures.has("eco") ? figures : null;
    }

    private static ToDoubleFunction<JsonObject> inContext(int contextId, String figures, String field) {
        return trip -> num(roadContext(trip, contextId), figures, field);
    }

    private static double calls(JsonObject trip, boolean forbidden, ToDoubleFunction<JsonObject> value) {
        double total = 0;
        for (JsonElement call : array(object(trip, "driverDistraction"), "calls")) {
            if (call.getAsJsonObject().get("forbidden").getAsBoolean() == forbidden) {
                total += value.applyAsDouble(call.getAsJsonObject());
            }
        }
        return total;
    }

    private static Date tripDate(JsonObject trip) {
        JsonObject itineraryData = object(trip, "itineraryData");
        String start = text(itineraryData, "startDate");
        return date(start != null ? start : text(itineraryData, "endDate"));
    }

    // endregion

    // region helpers

    private static long lastUpdate(Request request) {
        try {
            return Long.parseLong(request.query("lastupdate"));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "lastupdate (ms) is required");
        }
    }

    private static Date date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(String.valueOf(text));
        } catch (ParseException e) {
            throw new HttpError(422, "Bad date " + text);
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(date);
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        return calendar;
    }

    /** Midnight of the week's Monday, or of the month's first day. */
    private static Date periodStart(Date date, int period) {
        Calendar calendar = calendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (period == Calendar.MONTH) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        return calendar.getTime();
    }

    private static Date next(Date start, int period) {
        Calendar calendar = calendar(start);
        calendar.add(period, 1);
        return calendar.getTime();
    }

    private static JsonObject object(JsonObject parent, String member) {
        JsonElement child = parent == null ? null : parent.get(member);
        return child != null && child.isJsonObject() ? child.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray array(JsonObject parent, String member) {
        JsonElement child = parent.get(member);
        return child != null && child.isJsonArray() ? child.getAsJsonArray() : new JsonArray();
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int integer(JsonObject object, String field) {
        JsonElement value = object.get(field);
        if (value == null || value.isJsonNull()) {
            throw new HttpError(422, field + " is required");
        }
        return value.getAsInt();
    }

    private static double num(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    private static double num(JsonObject trip, String member, String field) {
        return trip == null ? 0 : num(object(trip, member), field);
    }

    private static <T> List<T> map(List<List<JsonObject>> groups, Function<List<JsonObject>, T> value) {
        return groups.stream().map(value).toList();
    }

    private static <T> double sum(List<T> items, ToDoubleFunction<T> value) {
        return items.stream().mapToDouble(value).sum();
    }

    private static double sum(double[] values) {
        double total = 0;
        for (double value : values) {
            total += value;
        }
        return total;
    }

    private static <T> double mean(List<T> items, ToDoubleFunction<T> value) {
        return items.stream().mapToDouble(value).average().orElse(0);
    }

    private static <T> double std(List<T> items, ToDoubleFunction<T> value) {
        double mean = mean(items, value);
        return Math.sqrt(items.stream().mapToDouble(item -> Math.pow(value.applyAsDouble(item) - mean, 2)).average().orElse(0));
    }

    private static List<Number> bins(List<JsonObject> trips, int count, ToIntFunction<JsonObject> bin,
                                     ToDoubleFunction<JsonObject> value, boolean integers) {
        double[] totals = new double[count];
        trips.forEach(trip -> {
            int index = bin.applyAsInt(trip);
            if (index >= 0 && index < count) {
                totals[index] += value.applyAsDouble(trip);
            }
        });
        List<Number> list = new ArrayList<>();
        for (double total : totals) {
            list.add(integers ? (Number) (int) total : total);
        }
        return list;
    }

    /** The value below which the given percent of the sorted values lie (nearest rank). */
    private static double percentile(List<Double> sorted, int percent) {
        int rank = (int) Math.ceil(percent / 100.0 * sorted.size());
        return sorted.get(Math.max(rank, 1) - 1);
    }

    private static <K> K mostFrequent(List<JsonObject> trips, Function<JsonObject, K> key) {
        Map<K, Integer> counts = new LinkedHashMap<>();
        trips.forEach(trip -> counts.merge(key.apply(trip), 1, Integer::sum));
        return counts.entrySet().stream().max(Map.Entry.comparingByValue()).orElseThrow().getKey();
    }

    // endregion
}
