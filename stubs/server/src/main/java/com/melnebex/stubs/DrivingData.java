// Stand-in server: what the challenge, coaching and achievement routes compute from, read from driving.json: the company's
// challenges, badges and coaching messages, and each test driver's groups and scored trips (days counted from today); the
// trips that these routes count are the driver's DriverTrips, which start from these and which trip posts add to.
package com.melnebex.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DrivingData {

    static final long DAY = 86_400_000L;
    static final long TODAY = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    /** Each score's object and field in a trip as the trips sync answers it. */
    private static final Map<String, String[]> SCORE_FIELDS = Map.of("safety", new String[] {"safety", "safetyScore"},
            "ecoDriving", new String[] {"ecoDriving", "score"}, "distraction", new String[] {"driverDistraction", "score"},
            "speeding", new String[] {"speedingStatistics", "score"});

    static final class Trip {
        String itinId;
        int day;
        double hour;
        double duration;
        double distance;
        Map<String, Double> scores;
        List<String> events = List.of();

        long start() {
            return TODAY + day * DAY + (long) (hour * 3_600_000L);
        }

        long end() {
            return start() + (long) (duration * 60_000L);
        }
    }

    static final class Challenge {
        String id, title, description, conditionsDescription, rankKey, rules, optinText, score;
        int startDay, endDay, themeCode, iconCode, type;
        Map<String, Double> conditions;
        List<Map<String, String>> groups;
    }

    static final class Badge {
        String themeKey, measure;
        List<Double> thresholds;
    }

    static final class Message {
        String id, userId, title, message, senderFirstname, senderLastname, reportType;
        int day, type, theme;
        Integer startDay, endDay;
    }

    /** One driver's groups and trips (the area of that driver). */
    static final class Driving {
        List<String> groups = List.of();
        List<Trip> trips = List.of();
    }

    static final class Content {
        List<Challenge> challenges;
        List<Badge> badges;
        List<Message> messages;
        Map<String, Driving> drivers;
    }

    static final Content CONTENT = load();

    private DrivingData() {
    }

    private static Content load() {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "server", "driving.json"))) {
            return StandInServer.GSON.fromJson(reader, Content.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Driving driving(StandInState.Driver driver) {
        return driver.area(Driving.class, () -> CONTENT.drivers.getOrDefault(driver.userId, new Driving()));
    }

    /** The driver's trips of DriverTrips that started in [from, to), oldest first. */
    static List<Trip> trips(StandInState.Driver driver, long from, long to) {
        Map<String, Trip> listed = new HashMap<>();
        driving(driver).trips.forEach(trip -> listed.put(trip.itinId, trip));
        List<Trip> trips = new ArrayList<>();
        for (JsonObject json : DriverTrips.of(driver).trips()) {
            Trip trip = trip(json, listed.get(json.get("itinId").getAsString()));
            if (trip.start() >= from && trip.start() < to) {
                trips.add(trip);
            }
        }
        trips.sort(Comparator.comparingLong(Trip::start));
        return trips;
    }

    /** A trip's start, duration, distance and scores, as the trips sync answers it; its events are those of driving.json's trip. */
    private static Trip trip(JsonObject json, Trip listed) {
        Trip trip = new Trip();
        trip.itinId = json.get("itinId").getAsString();
        long start = StandInServer.GSON.fromJson(json.getAsJsonObject("itineraryData").get("startDate"), Date.class).getTime();
        trip.day = (int) Math.floorDiv(start - TODAY, DAY);
        trip.hour = (start - TODAY - trip.day * DAY) / 3_600_000.0;
        JsonObject statistics = json.getAsJsonObject("itineraryStatistics");
        trip.duration = statistics.get("tripDuration").getAsDouble() / 60;
        trip.distance = statistics.get("distance").getAsDouble() / 1000;
        trip.scores = new HashMap<>();
        SCORE_FIELDS.forEach((kind, field) -> {
            JsonElement score = json.has(field[0]) ? json.getAsJsonObject(field[0]).get(field[1]) : null;
            if (score != null && !score.isJsonNull()) {
                trip.scores.put(kind, score.getAsDouble());
            }
        });
        trip.events = listed != null ? listed.events : List.of();
        return trip;
    }

    /** trips, distance (km), duration (min), nightTrips (started 21:00-06:00), or a score's name: trips scoring 9 or more. */
    static double measure(String name, List<Trip> trips) {
        double value = 0;
        for (Trip trip : trips) {
            switch (name) {
                case "trips" -> value++;
                case "distance" -> value += trip.distance;
                case "duration" -> value += trip.duration;
                case "nightTrips" -> value += trip.hour >= 21 || trip.hour < 6 ? 1 : 0;
                default -> value += trip.scores.getOrDefault(name, 0.0) >= 9 ? 1 : 0;
            }
        }
        return value;
    }

    /** The score of the trips scored on it, each trip weighted by its distance; 0 without such trips. */
    static double score(List<Trip> trips, String kind) {
        double weighted = 0;
        double distance = 0;
        for (Trip trip : trips) {
            if (trip.scores.containsKey(kind)) {
                weighted += trip.scores.get(kind) * trip.distance;
                distance += trip.distance;
            }
        }
        return distance == 0 ? 0 : Math.round(weighted / distance * 100) / 100.0;
    }
}
