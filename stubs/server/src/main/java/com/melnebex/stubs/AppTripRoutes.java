// Stand-in server: the app backend's trip and settings routes (a trip's logbook status, trips export, driver groups, ranking status, vehicle extra data).
package com.melnebex.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppTripRoutes implements Routes {

    static final String TRIP_HOST = "api.tripservice.example";

    @Override
    public void register(Router router) {
        router.add("POST", TRIP_HOST, "/v2/itinerary/logbook", this::logbook);
        router.add("GET", AppRoutes.APP_HOST, "/v2/trips/export", this::export);
        router.add("GET", AppRoutes.APP_HOST, "/v2/driver/groups", this::groups);
        router.add("GET", StandInServer.SDK_HOST, "/v2/driver/rankstatus/{inRanking}", this::rankStatus);
        router.add("PUT", StandInServer.SDK_HOST, "/v2/vehicles/{id}/extraData", this::extraData);
    }

    /** Sets the trip's logbook {status, updateDate}, which the SDK's trips sync then carries; errorCode 1 for an unknown trip, 2 for a status other than 1 (pro) or 2 (perso). */
    private Object logbook(Request request) {
        DriverTrips trips = DriverTrips.of(request.driver());
        JsonObject body = request.body(JsonObject.class);
        JsonElement status = body.get("status");
        if (status == null || !status.isJsonPrimitive() || status.getAsInt() < 1 || status.getAsInt() > 2) {
            return AppRoutes.status(false, 2);
        }
        JsonObject logbook = new JsonObject();
        logbook.add("status", status);
        Date updateDate = body.has("updateDate") ? StandInServer.GSON.fromJson(body.get("updateDate"), Date.class) : new Date();
        logbook.add("updateDate", StandInServer.GSON.toJsonTree(updateDate));
        JsonElement itinId = body.get("itinId");
        boolean known = itinId != null && itinId.isJsonPrimitive() && trips.editTrip(itinId.getAsString(), trip -> trip.add("logbook", logbook));
        return AppRoutes.status(known, known ? 0 : 1);
    }

    /** errorCode 1 when the driver has no trip to export. */
    private Object export(Request request) {
        boolean any = !DriverTrips.of(request.driver()).trips().isEmpty();
        return AppRoutes.status(any, any ? 0 : 1);
    }

    /** Every group of the drivers in driving.json, inGroup for the caller's. */
    private Object groups(Request request) {
        List<String> own = DrivingData.driving(request.driver()).groups;
        Set<String> labels = new LinkedHashSet<>();
        DrivingData.CONTENT.drivers.values().forEach(driving -> labels.addAll(driving.groups));
        List<Map<String, Object>> reply = new ArrayList<>();
        for (String label : labels) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("groupLabel", label);
            group.put("inGroup", own.contains(label));
            reply.add(group);
        }
        return reply;
    }

    private Object rankStatus(Request request) {
        StandInState.Driver driver = request.driver();
        String inRanking = request.param("inRanking");
        if (!"true".equals(inRanking) && !"false".equals(inRanking)) {
            throw new HttpError(400, "The ranking status must be true or false");
        }
        synchronized (request.state) {
            driver.notRanked = !Boolean.parseBoolean(inRanking);
        }
        return AppRoutes.status(true, 0);
    }

    /** Merges the body's fields into the vehicle's extraData (a null value removes its field), which the vehicles sync then carries. */
    private Object extraData(Request request) {
        VehicleRoutes.Garage garage = request.driver().area(VehicleRoutes.Garage.class, VehicleRoutes.Garage::new);
        JsonObject body = request.body(JsonObject.class);
        String id = request.param("id");
        synchronized (garage) {
            JsonObject vehicle = garage.vehicles.get(id);
            if (vehicle == null || !vehicle.get("status").getAsString().equals("ENABLED")) {
                throw new HttpError(404, "Unknown vehicle " + id);
            }
            JsonObject extraData = vehicle.getAsJsonObject("extraData");
            body.entrySet().forEach(field -> {
                if (field.getValue().isJsonNull()) {
                    extraData.remove(field.getKey());
                } else {
                    extraData.addProperty(field.getKey(), field.getValue().getAsJsonPrimitive().getAsString());
                }
            });
            garage.changed.put(id, System.currentTimeMillis());
            return extraData.deepCopy();
        }
    }
}
