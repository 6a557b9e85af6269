// Stand-in server: the SDK vehicle routes (vehicle list sync, create, replace, rename, delete, detection modes, beacons,
// Bluetooth devices, odometer) and the vehicle picker lists, answered from the catalogue in stubs/server/vehicle-catalogue.json.
package com.melnebex.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class VehicleRoutes implements Routes {

    private static final String DRIVER = "/v2/drivekit/driver";
    private static final List<String> DETECTION_MODES = List.of("DISABLED", "GPS", "BEACON", "BLUETOOTH");
    private static final Catalogue CATALOGUE = loadCatalogue();

    private static final class Catalogue {
        List<JsonObject> cars;
        List<JsonObject> trucks;
        List<JsonObject> beacons;
    }

    /** A driver's vehicles (deleted ones stay, DISABLED, for the next sync), the time each last changed, odometer readings. */
    static final class Garage {
        final Map<String, JsonObject> vehicles = new LinkedHashMap<>();
        final Map<String, Long> changed = new HashMap<>();
        final Map<String, List<Reading>> readings = new HashMap<>();
        final Map<String, Integer> batteryLevels = new HashMap<>();
        int lastHistoryId;
    }

    static final class Reading {
        final int historyId;
        double distance;
        final Date date = new Date();

        Reading(int historyId, double distance) {
            this.historyId = historyId;
            this.distance = distance;
        }
    }

    @Override
    public void register(Router router) {
        String host = StandInServer.SDK_HOST;
        router.add("GET", host, DRIVER + "/vehicles", this::sync);
        router.add("POST", host, DRIVER + "/vehicle", this::create);
        router.add("POST", host, DRIVER + "/custom/vehicle", this::createCustom);
        router.add("PUT", host, DRIVER + "/vehicles/detectionMode", this::updateTwoDetectionModes);
        router.add("POST", host, DRIVER + "/vehicles/{id}/replacement", this::replace);
        router.add("PUT", host, DRIVER + "/vehicles/{id}/name", this::rename);
        router.add("DELETE", host, DRIVER + "/vehicles/{id}", this::delete);
        router.add("PUT", host, DRIVER + "/vehicles/{id}/detectionMode", this::updateDetectionMode);
        router.add("PUT", host, DRIVER + "/vehicles/{id}/beacon/add", request -> setBeacon(request, false));
        router.add("PUT", host, DRIVER + "/vehicles/{id}/beacon/change", request -> setBeacon(request, true));
        router.add("DELETE", host, DRIVER + "/vehicles/{id}/beacon/remove", request -> removeField(request, "beaconIdentifier"));
        router.add("GET", host, DRIVER + "/beacons/{uniqueId}", this::beacon);
        router.add("PUT", host, DRIVER + "/beacons/batteryLevel", this::batteryLevel);
        router.add("PUT", host, DRIVER + "/vehicles/{id}/bluetooth", this::addBluetooth);
        router.add("DELETE", host, DRIVER + "/vehicles/{id}/bluetooth", request -> removeField(request, "bluetoothDeviceIdentifier"));
        router.add("GET", host, DRIVER + "/vehicles/{id}/odometer", this::odometer);
        router.add("PUT", host, DRIVER + "/vehicles/{id}/odometer", this::addOdometerHistory);
        router.add("PUT", host, DRIVER + "/vehicles/{id}/odometer/{historyId}", this::updateOdometerHistory);
        router.add("DELETE", host, DRIVER + "/vehicles/{id}/odometer/{historyId}", this::deleteOdometerHistory);
        for (String type : new String[]{"car", "truck"}) {
            String picker = DRIVER + "/" + type + "/melnebex/";
            router.add("GET", host, picker + "model", request -> pickerList(request, type, "model"));
            router.add("GET", host, picker + "year", request -> pickerList(request, type, "year"));
            router.add("GET", host, picker + "version", request -> pickerVersions(request, type));
            router.add("GET", host, picker + "{dqIndex}", request -> pickerCharacteristics(request, type));
        }
    }

    /** The vehicles changed since lastUpdate (ms), deleted ones with status DISABLED, each with its odometer. */
    private Object sync(Request request) {
        Garage garage = garage(request);
        long since;
        try {
            since = Long.parseLong(String.valueOf(request.query("lastUpdate")));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "lastUpdate (ms) is required");
        }
        synchronized (garage) {
            List<JsonObject> reply = new ArrayList<>();
            garage.vehicles.forEach((id, vehicle) -> {
                if (garage.changed.get(id) >= since) {
                    JsonObject copy = vehicle.deepCopy();
                    copy.add("odometer", odometerJson(garage, id));
                    reply.add(copy);
                }
            });
            return reply;
        }
    }

    /** A catalogue car or truck; 404 for an unknown catalogue entry, 403 for a second GPS vehicle. */
    private Object create(Request request) {
        Garage garage = garage(request);
        JsonObject body = request.body(JsonObject.class);
        JsonObject entry = catalogueEntry(text(body, "vehicleType"), text(body, "dqIndex"));
        if (entry == null) {
            throw new HttpError(404, "Unknown catalogue vehicle");
        }
        String mode = detectionMode(body, "detectionMode");
        synchronized (garage) {
            if (mode.equals("GPS") && gpsVehicles(garage) > 0) {
                throw new HttpError(403, "Only one GPS vehicle is allowed");
            }
            JsonObject vehicle = characteristics(entry);
            vehicle.addProperty("detectionMode", mode);
            vehicle.addProperty("liteConfig", body.has("liteConfig") && body.get("liteConfig").getAsBoolean());
            String id = add(garage, UUID.randomUUID().toString(), text(body, "name"), vehicle);
            return Map.of("status", true, "vehicleId", id);
        }
    }

    /** errorCode 1: characteristics without brand, model, power or mass; 2: the id is already used. */
    private Object createCustom(Request request) {
        Garage garage = garage(request);
        JsonObject body = request.body(JsonObject.class);
        String id = text(body, "id");
        String name = text(body, "name");
        if (!body.has("characteristics") || !body.get("characteristics").isJsonObject()) {
            throw new HttpError(400, "characteristics are required");
        }
        JsonObject characteristics = body.getAsJsonObject("characteristics");
        synchronized (garage) {
            if (garage.vehicles.containsKey(id)) {
                return Map.of("status", false, "errorCode", 2);
            }
            if (blank(characteristics, "brand") || blank(characteristics, "model")
                    || number(characteristics, "power") <= 0 || number(characteristics, "mass") <= 0) {
                return Map.of("status", false, "errorCode", 1);
            }
            JsonObject vehicle = characteristics.deepCopy();
            vehicle.addProperty("detectionMode", "DISABLED");
            add(garage, id, name, vehicle);
            return Map.of("status", true);
        }
    }

    /** The new vehicle takes the old one's detection mode, beacon and Bluetooth device; the old one is deleted. */
    private Object replace(Request request) {
        Garage garage = garage(request);
        JsonObject body = request.body(JsonObject.class);
        JsonObject entry = catalogueEntry(text(body, "vehicleType"), text(body, "vehicleCatalogVersionId"));
        if (entry == null) {
            throw new HttpError(400, "Unknown catalogue vehicle");
        }
        synchronized (garage) {
            JsonObject old = vehicle(garage, request.param("id"));
            JsonObject vehicle = characteristics(entry);
            for (String field : new String[]{"detectionMode", "beaconIdentifier", "bluetoothDeviceIdentifier", "defaultVehicle"}) {
                if (old.has(field)) {
                    vehicle.add(field, old.get(field).deepCopy());
                }
            }
            vehicle.addProperty("liteConfig", body.has("liteConfig") && body.get("liteConfig").getAsBoolean());
            old.addProperty("status", "DISABLED");
            changed(garage, old);
            String id = add(garage, UUID.randomUUID().toString(), text(body, "name"), vehicle);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", true);
            reply.put("vehicleId", id);
            reply.put("detectionMode", vehicle.get("detectionMode").getAsString());
            reply.put("beaconIdentifier", vehicle.get("beaconIdentifier"));
            reply.put("bluetoothDeviceIdentifier", vehicle.get("bluetoothDeviceIdentifier"));
            return reply;
        }
    }

    private Object rename(Request request) {
        Garage garage = garage(request);
        String name = text(request.body(JsonObject.class), "name");
        synchronized (garage) {
            JsonObject vehicle = vehicle(garage, request.param("id"));
            vehicle.addProperty("name", name);
            return changed(garage, vehicle);
        }
    }

    private Object delete(Request request) {
        Garage garage = garage(request);
        synchronized (garage) {
            JsonObject vehicle = vehicle(garage, request.param("id"));
            vehicle.addProperty("status", "DISABLED");
            garage.readings.remove(request.param("id"));
            return changed(garage, vehicle);
        }
    }

    private Object updateDetectionMode(Request request) {
        Garage garage = garage(request);
        String mode = detectionMode(request.body(JsonObject.class), "detectionMode");
        synchronized (garage) {
            JsonObject vehicle = vehicle(garage, request.param("id"));
            if (mode.equals("GPS") && !isGps(vehicle) && gpsVehicles(garage) > 0) {
                throw new HttpError(403, "Only one GPS vehicle is allowed");
            }
            setDetectionMode(garage, vehicle, mode);
            return vehicle;
        }
    }

    /** Both changes at once, refused (403) when they would leave two GPS vehicles. */
    private Object updateTwoDetectionModes(Request request) {
        Garage garage = garage(request);
        JsonObject body = request.body(JsonObject.class);
        String modeToActivate = detectionMode(body, "modeToActivate");
        String modeToDeactivate = detectionMode(body, "modeToDeactivate");
        synchronized (garage) {
            JsonObject toActivate = vehicle(garage, text(body, "vehicleIdToActivate"));
            JsonObject toDeactivate = vehicle(garage, text(body, "vehicleIdToDeactivate"));
            if (toActivate == toDeactivate) {
                throw new HttpError(400, "Two different vehicles are required");
            }
            int gps = gpsVehicles(garage) - (isGps(toActivate) ? 1 : 0) - (isGps(toDeactivate) ? 1 : 0)
                    + (modeToActivate.equals("GPS") ? 1 : 0) + (modeToDeactivate.equals("GPS") ? 1 : 0);
            if (gps > 1) {
                throw new HttpError(403, "Only one GPS vehicle is allowed");
            }
            setDetectionMode(garage, toActivate, modeToActivate);
            setDetectionMode(garage, toDeactivate, modeToDeactivate);
            return List.of(toActivate, toDeactivate);
        }
    }

    /** add: 409 when another vehicle of the driver holds the beacon; change: the beacon moves from that vehicle. */
    private Object setBeacon(Request request, boolean change) {
        Garage garage = garage(request);
        JsonObject body = request.body(JsonObject.class);
        JsonObject beacon = new JsonObject();
        beacon.addProperty("proximityUuid", text(body, "proximityUuid"));
        beacon.addProperty("major", (int) number(body, "major"));
        beacon.addProperty("minor", (int) number(body, "minor"));
        beacon.add("uniqueId", body.get("code"));
        synchronized (garage) {
            JsonObject vehicle = vehicle(garage, request.param("id"));
            JsonObject holder = beaconHolder(garage, beacon);
            if (holder != null && holder != vehicle) {
                if (!change) {
                    throw new HttpError(409, "The beacon is already used by another vehicle");
                }
                holder.remove("beaconIdentifier");
                changed(garage, holder);
            }
            vehicle.add("beaconIdentifier", beacon);
            return changed(garage, vehicle);
        }
    }

    private Object removeField(Request request, String field) {
        Garage garage = garage(request);
        synchronized (garage) {
            JsonObject vehicle = vehicle(garage, request.param("id"));
            vehicle.remove(field);
            return changed(garage, vehicle);
        }
    }

    private Object beacon(Request request) {
        request.driver();
        for (JsonObject beacon : CATALOGUE.beacons) {
            if (beacon.get("uniqueId").getAsString().equals(request.param("uniqueId"))) {
                return beacon;
            }
        }
        throw new HttpError(404, "Unknown beacon");
    }

    /** 404 for a beacon the catalogue does not know, 403 for one on none of the driver's vehicles. */
    private Object batteryLevel(Request request) {
        Garage garage = garage(request);
        JsonObject body = request.body(JsonObject.class);
        int level = (int) number(body, "batteryLevel");
        if (level < 0 || level > 100) {
            throw new HttpError(400, "batteryLevel must be 0 to 100");
        }
        JsonObject known = null;
        for (JsonObject beacon : CATALOGUE.beacons) {
            if (sameBeacon(beacon, body)) {
                known = beacon;
            }
        }
        if (known == null) {
            throw new HttpError(404, "Unknown beacon");
        }
        synchronized (garage) {
            if (beaconHolder(garage, known) == null) {
                throw new HttpError(403, "The beacon is on none of the driver's vehicles");
            }
            garage.batteryLevels.put(known.get("uniqueId").getAsString(), level);
            return Map.of("uniqueId", known.get("uniqueId").getAsString(), "batteryLevel", level);
        }
    }

    /** 409 when another vehicle of the driver has a device with this MAC address. */
    private Object addBluetooth(Request request) {
        Garage garage = garage(request);
        JsonObject body = request.body(JsonObject.class);
        JsonObject device = new JsonObject();
        device.addProperty("macAddress", text(body, "macAddress"));
        device.addProperty("name", blank(body, "name") ? text(body, "macAddress") : text(body, "name"));
        synchronized (garage) {
            JsonObject vehicle = vehicle(garage, request.param("id"));
            for (JsonObject other : enabled(garage)) {
                JsonElement otherDevice = other.get("bluetoothDeviceIdentifier");
                if (other != vehicle && otherDevice != null
                        && otherDevice.getAsJsonObject().get("macAddress").equals(device.get("macAddress"))) {
                    throw new HttpError(409, "The Bluetooth device is already used by another vehicle");
                }
            }
            vehicle.add("bluetoothDeviceIdentifier", device);
            return changed(garage, vehicle);
        }
    }

    private Object odometer(Request request) {
        Garage garage = garage(request);
        synchronized (garage) {
            vehicle(garage, request.param("id"));
            return odometerJson(garage, request.param("id"));
        }
    }

    /** A new reading; 422 when the distance is negative or below the last reading. */
    private Object addOdometerHistory(Request request) {
        Garage garage = garage(request);
        double distance = number(request.body(JsonObject.class), "distance");
        synchronized (garage) {
            JsonObject vehicle = vehicle(garage, request.param("id"));
            List<Reading> readings = garage.readings.computeIfAbsent(request.param("id"), id -> new ArrayList<>());
            if (distance < 0 || (!readings.isEmpty() && distance < readings.get(readings.size() - 1).distance)) {
                throw odometerError("odometer_bad_distance", "The distance is below the last reading");
            }
            readings.add(new Reading(++garage.lastHistoryId, distance));
            changed(garage, vehicle);
            return odometerJson(garage, request.param("id"));
        }
    }

    /** 422 with errorKey odometer_history_not_found, or odometer_bad_distance when out of order with its neighbours. */
    private Object updateOdometerHistory(Request request) {
        Garage garage = garage(request);
        double distance = number(request.body(JsonObject.class), "distance");
        synchronized (garage) {
            JsonObject vehicle = vehicle(garage, request.param("id"));
            List<Reading> readings = garage.readings.getOrDefault(request.param("id"), List.of());
            int index = readingIndex(readings, request.param("historyId"));
            if (distance < 0 || (index > 0 && distance < readings.get(index - 1).distance)
                    || (index < readings.size() - 1 && distance > readings.get(index + 1).distance)) {
                throw odometerError("odometer_bad_distance", "The distance is out of order with the other readings");
            }
            readings.get(index).distance = distance;
            changed(garage, vehicle);
            return odometerJson(garage, request.param("id"));
        }
    }

    /** 403 for the last reading of a vehicle, 422 for an unknown one. */
    private Object deleteOdometerHistory(Request request) {
        Garage garage = garage(request);
        synchronized (garage) {
            JsonObject vehicle = vehicle(garage, request.param("id"));
            List<Reading> readings = garage.readings.getOrDefault(request.param("id"), List.of());
            int index = readingIndex(readings, request.param("historyId"));
            if (readings.size() == 1) {
                throw new HttpError(403, "The last odometer reading cannot be deleted");
            }
            readings.remove(index);
            changed(garage, vehicle);
            return odometerJson(garage, request.param("id"));
        }
    }

    /** The distinct values of one field among the catalogue entries matching the query. */
    private Object pickerList(Request request, String type, String field) {
        request.driver();
        return matching(request, type).stream().map(entry -> entry.get(field).getAsString()).distinct().sorted().toList();
    }

    private Object pickerVersions(Request request, String type) {
        request.driver();
        List<String> versions = new ArrayList<>();
        List<String> dqIndexes = new ArrayList<>();
        for (JsonObject entry : matching(request, type)) {
            versions.add(entry.get("version").getAsString());
            dqIndexes.add(entry.get("dqIndex").getAsString());
        }
        return Map.of("versions", versions, "dqIndexes", dqIndexes);
    }

    private Object pickerCharacteristics(Request request, String type) {
        request.driver();
        JsonObject entry = catalogueEntry(type.toUpperCase(), request.param("dqIndex"));
        if (entry == null) {
            throw new HttpError(404, "Unknown catalogue vehicle");
        }
        return entry;
    }

    /** Entries of the type matching every query parameter given: brand, engineIndex (car) or type (truck), model, year. */
    private static List<JsonObject> matching(Request request, String type) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("brand", "brand");
        fields.put(type.equals("car") ? "engineIndex" : "type", type.equals("car") ? "carEngineIndex" : "type");
        fields.put("model", "model");
        fields.put("year", "year");
        if (request.query("brand") == null) {
            throw new HttpError(400, "brand is required");
        }
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject entry : type.equals("car") ? CATALOGUE.cars : CATALOGUE.trucks) {
            boolean matches = true;
            for (Map.Entry<String, String> field : fields.entrySet()) {
                String wanted = request.query(field.getKey());
                matches &= wanted == null || wanted.equals(entry.get(field.getValue()).getAsString());
            }
            if (matches) {
                entries.add(entry);
            }
        }
        return entries;
    }

    private static JsonObject catalogueEntry(String vehicleType, String dqIndex) {
        List<JsonObject> entries = switch (vehicleType) {
            case "CAR" -> CATALOGUE.cars;
            case "TRUCK" -> CATALOGUE.trucks;
            default -> throw new HttpError(400, "vehicleType must be CAR or TRUCK");
        };
        return entries.stream().filter(entry -> entry.get("dqIndex").getAsString().equals(dqIndex)).findFirst().orElse(null);
    }

    /** A catalogue entry as vehicle fields (carPower becomes power ...). */
    private static JsonObject characteristics(JsonObject entry) {
        JsonObject vehicle = new JsonObject();
        entry.entrySet().forEach(field -> {
            String name = field.getKey();
            if (name.startsWith("car") && name.length() > 3 && Character.isUpperCase(name.charAt(3))) {
                name = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            }
            vehicle.add(name, field.getValue());
        });
        return vehicle;
    }

    private static String add(Garage garage, String id, String name, JsonObject vehicle) {
        vehicle.addProperty("vehicleId", id);
        vehicle.addProperty("name", name);
        vehicle.addProperty("status", "ENABLED");
        vehicle.addProperty("defaultVehicle", enabled(garage).isEmpty());
        vehicle.add("extraData", new JsonObject());
        garage.vehicles.put(id, vehicle);
        changed(garage, vehicle);
        return id;
    }

    /** A change of detection mode detaches the beacon and the Bluetooth device. */
    private static void setDetectionMode(Garage garage, JsonObject vehicle, String mode) {
        if (!vehicle.get("detectionMode").getAsString().equals(mode)) {
            vehicle.addProperty("detectionMode", mode);
            vehicle.remove("beaconIdentifier");
            vehicle.remove("bluetoothDeviceIdentifier");
            changed(garage, vehicle);
        }
    }

    private static JsonObject changed(Garage garage, JsonObject vehicle) {
        garage.changed.put(vehicle.get("vehicleId").getAsString(), System.currentTimeMillis());
        return vehicle;
    }

    private static Garage garage(Request request) {
        return request.driver().area(Garage.class, Garage::new);
    }

    private static JsonObject vehicle(Garage garage, String id) {
        JsonObject vehicle = garage.vehicles.get(id);
        if (vehicle == null || !vehicle.get("status").getAsString().equals("ENABLED")) {
            throw new HttpError(404, "Unknown vehicle " + id);
        }
        return vehicle;
    }

    private static List<JsonObject> enabled(Garage garage) {
        return garage.vehicles.values().stream().filter(vehicle -> vehicle.get("status").getAsString().equals("ENABLED")).toList();
    }

    private static boolean isGps(JsonObject vehicle) {
        return vehicle.get("detectionMode").getAsString().equals("GPS");
    }

    private static int gpsVehicles(Garage garage) {
        return (int) enabled(garage).stream().filter(VehicleRoutes::isGps).count();
    }

    private static JsonObject beaconHolder(Garage garage, JsonObject beacon) {
        for (JsonObject vehicle : enabled(garage)) {
            JsonElement held = vehicle.get("beaconIdentifier");
            if (held != null && sameBeacon(held.getAsJsonObject(), beacon)) {
                return vehicle;
            }
        }
        return null;
    }

    private static boolean sameBeacon(JsonObject one, JsonObject other) {
        for (String field : new String[]{"proximityUuid", "major", "minor"}) {
            if (!other.has(field) || !one.get(field).getAsString().equalsIgnoreCase(other.get(field).getAsString())) {
                return false;
            }
        }
        return true;
    }

    private static int readingIndex(List<Reading> readings, String historyId) {
        int id = Integer.parseInt(historyId);
        for (int i = 0; i < readings.size(); i++) {
            if (readings.get(i).historyId == id) {
                return i;
            }
        }
        throw odometerError("odometer_history_not_found", "Unknown odometer history " + historyId);
    }

    private static HttpError odometerError(String errorKey, String description) {
        return new HttpError(422, Map.of("status", 422, "errorKey", errorKey, "errorDescription", description));
    }

    /** The last reading is the odometer's distance; the yearly estimate extrapolates from the first and last readings. */
    private static JsonObject odometerJson(Garage garage, String vehicleId) {
        List<Reading> readings = garage.readings.getOrDefault(vehicleId, List.of());
        JsonObject odometer = new JsonObject();
        List<JsonObject> histories = new ArrayList<>();
        for (Reading reading : readings) {
            JsonObject history = new JsonObject();
            history.addProperty("historyId", reading.historyId);
            history.addProperty("distance", reading.distance);
            history.addProperty("realDistance", reading.distance);
            history.addProperty("offsetDistance", reading.distance);
            history.addProperty("analyzedDistance", 0);
            history.addProperty("yearAnalyzedDistance", 0);
            history.add("updateDate", StandInServer.GSON.toJsonTree(reading.date));
            histories.add(history);
        }
        double distance = readings.isEmpty() ? 0 : readings.get(readings.size() - 1).distance;
        double yearDistance = 0;
        if (readings.size() > 1) {
            Reading first = readings.get(0);
            Reading last = readings.get(readings.size() - 1);
            double days = Math.max(1, (last.date.getTime() - first.date.getTime()) / 86_400_000.0);
            yearDistance = (last.distance - first.distance) / days * 365;
        }
        odometer.addProperty("distance", distance);
        odometer.addProperty("realDistance", distance);
        odometer.addProperty("offsetDistance", distance);
        odometer.addProperty("analyzedDistance", 0);
        odometer.addProperty("yearAnalyzedDistance", 0);
        odometer.addProperty("estimatedYearDistance", yearDistance);
        odometer.addProperty("estimatedYearNbTrip", 0);
        if (!readings.isEmpty()) {
            odometer.add("updateDate", StandInServer.GSON.toJsonTree(readings.get(readings.size() - 1).date));
        }
        odometer.add("histories", StandInServer.GSON.toJsonTree(histories));
        return odometer;
    }

    private static String detectionMode(JsonObject body, String field) {
        String mode = text(body, field);
        if (!DETECTION_MODES.contains(mode)) {
            throw new HttpError(400, field + " must be one of " + DETECTION_MODES);
        }
        return mode;
    }

    private static boolean blank(JsonObject body, String field) {
        JsonElement value = body.get(field);
        return value == null || value.isJsonNull() || value.getAsString().isBlank();
    }

    private static String text(JsonObject body, String field) {
        if (blank(body, field)) {
            throw new HttpError(400, field + " is required");
        }
        return body.get(field).getAsString();
    }

    private static double number(JsonObject body, String field) {
        JsonElement value = body.get(field);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new HttpError(400, field + " must be a number");
        }
        return value.getAsDouble();
    }

    private static Catalogue loadCatalogue() {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "server", "vehicle-catalogue.json"))) {
            return StandInServer.GSON.fromJson(reader, Catalogue.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
