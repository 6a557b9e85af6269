// Stand-in server: one driver's analysed trips (with their routes) and manual trips; trip posts fill it, DriverDataRoutes reads and edits it.
package com.melnebex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public final class DriverTrips {

    private final Map<String, JsonObject> trips = new LinkedHashMap<>();
    private final Map<String, JsonObject> routes = new LinkedHashMap<>();
    private final Map<String, Long> tripUpdates = new LinkedHashMap<>();
    private final Map<String, Long> deletedTrips = new LinkedHashMap<>();
    private final Map<String, JsonObject> manualTrips = new LinkedHashMap<>();
    private final Map<String, Long> manualTripUpdates = new LinkedHashMap<>();

    /** The driver's trips, made on first use from the driver's trips of driving.json (one straight route each). */
    static DriverTrips of(StandInState.Driver driver) {
        DrivingData.Driving driving = DrivingData.driving(driver);
        return driver.area(DriverTrips.class, () -> of(driving));
    }

    private static DriverTrips of(DrivingData.Driving driving) {
        DriverTrips driverTrips = new DriverTrips();
        for (DrivingData.Trip trip : driving.trips) {
            JsonObject json = new JsonObject();
            json.addProperty("itinId", trip.itinId);
            json.addProperty("status", true);
            json.add("comments", new JsonArray());
            JsonObject statistics = new JsonObject();
            statistics.addProperty("tripDuration", trip.duration * 60);
            statistics.addProperty("drivingDuration", trip.duration * 60);
            statistics.addProperty("distance", trip.distance * 1000);
            statistics.addProperty("speedMean", trip.distance / trip.duration * 60);
            statistics.addProperty("transportationMode", 1);
            statistics.addProperty("day", trip.hour >= 6 && trip.hour < 21);
            json.add("itineraryStatistics", statistics);
            JsonObject itinerary = new JsonObject();
            itinerary.addProperty("startDate", StandInServer.GSON.toJson(new Date(trip.start())).replace("\"", ""));
            itinerary.addProperty("endDate", StandInServer.GSON.toJson(new Date(trip.end())).replace("\"", ""));
            json.add("itineraryData", itinerary);
            json.add("endDate", itinerary.get("endDate"));
            json.add("safety", score("safetyScore", trip.scores.get("safety")));
            json.add("ecoDriving", score("score", trip.scores.get("ecoDriving")));
            json.add("driverDistraction", score("score", trip.scores.get("distraction")));
            JsonObject speeding = score("score", trip.scores.get("speeding"));
            speeding.add("speedLimitContexts", new JsonArray());
            json.add("speedingStatistics", speeding);
            JsonObject route = new JsonObject();
            route.add("latitude", StandInServer.GSON.toJsonTree(List.of(45.76, 45.76 + trip.distance / 111)));
            route.add("longitude", StandInServer.GSON.toJsonTree(List.of(4.83, 4.83)));
            driverTrips.add(json, route);
        }
        return driverTrips;
    }

    private static JsonObject score(String name, Double value) {
        JsonObject score = new JsonObject();
        score.addProperty(name, value);
        return score;
    }

    /**
     * Adds or replaces an analysed trip. The trip has the shape the trips sync answers with (itinId, itineraryStatistics,
     * itineraryData, safety, ecoDriving, safetyEvents, tripAdvicesData ...); the route is {latitude:[], longitude:[] ...}, or null.
     */
    public synchronized void add(JsonObject trip, JsonObject route) {
        String itinId = trip.get("itinId").getAsString();
        trips.put(itinId, trip.deepCopy());
        if (route != null) {
            routes.put(itinId, route.deepCopy());
        }
        tripUpdates.put(itinId, System.currentTimeMillis());
        deletedTrips.remove(itinId);
    }

    synchronized List<JsonObject> trips() {
        List<JsonObject> copies = new ArrayList<>();
        trips.values().forEach(trip -> copies.add(trip.deepCopy()));
        return copies;
    }

    synchronized List<JsonObject> tripsUpdatedSince(long time) {
        List<JsonObject> updated = new ArrayList<>();
        tripUpdates.forEach((itinId, update) -> {
            if (update >= time) {
                updated.add(trips.get(itinId).deepCopy());
            }
        });
        return updated;
    }

    synchronized List<String> tripsDeletedSince(long time) {
        List<String> deleted = new ArrayList<>();
        deletedTrips.forEach((itinId, deletion) -> {
            if (deletion >= time) {
                deleted.add(itinId);
            }
        });
        return deleted;
    }

    /** A copy of the trip; null when unknown. */
    synchronized JsonObject trip(String itinId) {
        JsonObject trip = trips.get(itinId);
        return trip == null ? null : trip.deepCopy();
    }

    synchronized JsonObject route(String itinId) {
        JsonObject route = trips.containsKey(itinId) ? routes.get(itinId) : null;
        return route == null ? null : route.deepCopy();
    }

    /** Applies the change to the stored trip and marks it updated; false when the trip is unknown. */
    synchronized boolean editTrip(String itinId, Consumer<JsonObject> change) {
        JsonObject trip = trips.get(itinId);
        if (trip == null) {
            return false;
        }
        change.accept(trip);
        tripUpdates.put(itinId, System.currentTimeMillis());
        return true;
    }

    synchronized boolean deleteTrip(String itinId) {
        if (trips.remove(itinId) == null) {
            return false;
        }
        routes.remove(itinId);
        tripUpdates.remove(itinId);
        deletedTrips.put(itinId, System.currentTimeMillis());
        return true;
    }

    /** Stores the manual trip under a new id, which it returns. */
    synchronized String addManualTrip(JsonObject manualTrip) {
        String tripId = UUID.randomUUID().toString();
        manualTrip.addProperty("tripId", tripId);
        manualTrips.put(tripId, manualTrip);
        manualTripUpdates.put(tripId, System.currentTimeMillis());
        return tripId;
    }

    synchronized List<JsonObject> manualTripsUpdatedSince(long time) {
        List<JsonObject> updated = new ArrayList<>();
        manualTripUpdates.forEach((tripId, update) -> {
            if (update >= time) {
                updated.add(manualTrips.get(tripId).deepCopy());
            }
        });
        return updated;
    }

    synchronized boolean editManualTrip(String tripId, Consumer<JsonObject> change) {
        JsonObject manualTrip = manualTrips.get(tripId);
        if (manualTrip == null) {
            return false;
        }
        change.accept(manualTrip);
        manualTripUpdates.put(tripId, System.currentTimeMillis());
        return true;
    }

    synchronized boolean deleteManualTrip(String tripId) {
        manualTripUpdates.remove(tripId);
        return manualTrips.remove(tripId) != null;
    }
}
