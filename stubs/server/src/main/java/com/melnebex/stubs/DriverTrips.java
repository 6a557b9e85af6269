// Stand-in server: one driver's analysed trips (with their routes) and manual trips; trip posts fill it, DriverDataRoutes reads and edits it.
package com.melnebex.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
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
