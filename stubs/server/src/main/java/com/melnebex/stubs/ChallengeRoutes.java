// Stand-in server: the challenge routes (list, detail, join), computed from driving.json's challenges, the drivers who joined
// them and the trips each driver made during a challenge.
package com.melnebex.stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChallengeRoutes implements Routes {

    private static final String PATH = "/v2/drivekit/driver/challenges";
    private static final long ARCHIVED_AFTER = 30 * DrivingData.DAY;

    /** The challenges a driver joined, and the rank each detail last gave the driver. */
    static final class Participation {
        final Set<String> joined = new HashSet<>();
        final Map<String, Integer> lastRank = new HashMap<>();
    }

    @Override
    public void register(Router router) {
        router.add("GET", StandInServer.SDK_HOST, PATH, this::list);
        router.add("GET", StandInServer.SDK_HOST, PATH + "/{id}", this::detail);
        router.add("PUT", StandInServer.SDK_HOST, PATH + "/{id}/join", this::join);
    }

    private Object list(Request request) {
        StandInState.Driver driver = request.driver();
        List<Map<String, Object>> reply = new ArrayList<>();
        for (DrivingData.Challenge challenge : DrivingData.CONTENT.challenges) {
            List<DrivingData.Trip> trips = trips(driver, challenge);
            Map<String, Double> driverConditions = new LinkedHashMap<>();
            boolean filled = true;
            for (Map.Entry<String, Double> condition : challenge.conditions.entrySet()) {
                double value = DrivingData.measure(condition.getKey(), trips);
                driverConditions.put(condition.getKey(), value);
                filled &= value >= condition.getValue();
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", challenge.id);
            item.put("title", challenge.title);
            item.put("description", challenge.description);
            item.put("conditionsDescription", challenge.conditionsDescription);
            item.put("startDate", new Date(start(challenge)));
            item.put("endDate", new Date(end(challenge)));
            item.put("conditions", challenge.conditions);
            item.put("rankKey", challenge.rankKey);
            item.put("themeCode", challenge.themeCode);
            item.put("iconCode", challenge.iconCode);
            item.put("type", challenge.type);
            item.put("registered", participation(driver).joined.contains(challenge.id));
            item.put("conditionsFilled", filled);
            item.put("driverConditions", driverConditions);
            item.put("groups", challenge.groups);
            item.put("rules", challenge.rules);
            item.put("optinText", challenge.optinText);
            item.put("status", status(challenge));
            reply.add(item);
        }
        return reply;
    }

    /** The joined drivers with trips in the challenge are ranked by the challenge's score, best first. */
    private Object detail(Request request) {
        StandInState.Driver driver = request.driver();
        DrivingData.Challenge challenge = challenge(request.param("id"));
        List<Map<String, Object>> ranked = new ArrayList<>();
        int drivers = 0;
        int trips = 0;
        double distance = 0;
        double duration = 0;
        for (StandInState.Driver other : request.state.drivers()) {
            if (!other.apiKey.equals(driver.apiKey) || !participation(other).joined.contains(challenge.id)) {
                continue;
            }
            drivers++;
            List<DrivingData.Trip> driven = trips(other, challenge);
            trips += driven.size();
            distance += DrivingData.measure("distance", driven);
            duration += DrivingData.measure("duration", driven);
            if (!driven.isEmpty()) {
                ranked.add(entry(other, challenge, driven));
            }
        }
        ranked.sort(Comparator.comparingDouble(entry -> -(double) entry.get("score")));
        Map<String, Object> user = entry(driver, challenge, trips(driver, challenge));
        user.put("rank", 0);
        double min = ranked.isEmpty() ? 0 : Double.MAX_VALUE;
        double max = 0;
        double sum = 0;
        for (int i = 0; i < ranked.size(); i++) {
            Map<String, Object> entry = ranked.get(i);
            Participation participation = participation(request.state.driver((String) entry.get("userId")));
            Integer previous = participation.lastRank.put(challenge.id, i + 1);
            entry.put("rank", i + 1);
            entry.put("previousRank", previous == null ? 0 : previous);
            double score = (double) entry.get("score");
            min = Math.min(min, score);
            max = Math.max(max, score);
            sum += score;
            if (driver.userId.equals(entry.get("userId"))) {
                user = entry;
            }
        }
        List<String> itinIds = new ArrayList<>();
        trips(driver, challenge).forEach(trip -> itinIds.add(trip.itinId));

        Map<String, Object> driverStats = new LinkedHashMap<>();
        driverStats.put("rank", user.get("rank"));
        driverStats.put("numberTrip", user.get("numberTrip"));
        driverStats.put("distance", user.get("distance"));
        driverStats.put("duration", user.get("duration"));
        driverStats.put("score", user.get("score"));
        Map<String, Object> challengeStats = new LinkedHashMap<>();
        challengeStats.put("numberDriver", drivers);
        challengeStats.put("numberTrip", trips);
        challengeStats.put("distance", distance);
        challengeStats.put("duration", duration);
        challengeStats.put("score", ranked.isEmpty() ? 0 : Math.round(sum / ranked.size() * 100) / 100.0);
        challengeStats.put("minScore", min);
        challengeStats.put("maxScore", max);
        Map<String, Object> ranking = new LinkedHashMap<>();
        ranking.put("userRanked", user);
        ranking.put("driversRanked", ranked);
        ranking.put("nbDriverRanked", ranked.size());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("driverStats", driverStats);
        reply.put("driverRanking", ranking);
        reply.put("challengeStats", challengeStats);
        reply.put("itinIds", itinIds);
        return reply;
    }

    private Object join(Request request) {
        StandInState.Driver driver = request.driver();
        DrivingData.Challenge challenge = challenge(request.param("id"));
        Participation participation = participation(driver);
        synchronized (participation) {
            if (!participation.joined.add(challenge.id)) {
                throw new HttpError(409, "Challenge " + challenge.id + " already joined");
            }
        }
        return Map.of("message", "Challenge " + challenge.id + " joined");
    }

    private static Map<String, Object> entry(StandInState.Driver driver, DrivingData.Challenge challenge, List<DrivingData.Trip> trips) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("userId", driver.userId);
        entry.put("pseudo", driver.pseudo);
        entry.put("score", DrivingData.score(trips, challenge.score));
        entry.put("previousRank", 0);
        entry.put("numberTrip", trips.size());
        entry.put("distance", DrivingData.measure("distance", trips));
        entry.put("duration", DrivingData.measure("duration", trips));
        return entry;
    }

    private static DrivingData.Challenge challenge(String id) {
        for (DrivingData.Challenge challenge : DrivingData.CONTENT.challenges) {
            if (challenge.id.equals(id)) {
                return challenge;
            }
        }
        throw new HttpError(404, "Unknown challenge " + id);
    }

    private static Participation participation(StandInState.Driver driver) {
        return driver.area(Participation.class, Participation::new);
    }

    private static List<DrivingData.Trip> trips(StandInState.Driver driver, DrivingData.Challenge challenge) {
        return DrivingData.trips(driver, start(challenge), end(challenge));
    }

    private static long start(DrivingData.Challenge challenge) {
        return DrivingData.TODAY + challenge.startDay * DrivingData.DAY;
    }

    private static long end(DrivingData.Challenge challenge) {
        return DrivingData.TODAY + challenge.endDay * DrivingData.DAY;
    }

    /** SCHEDULED before the start, PENDING until the end, then FINISHED, ARCHIVED 30 days after the end. */
    private static String status(DrivingData.Challenge challenge) {
        long now = System.currentTimeMillis();
        if (now < start(challenge)) {
            return "SCHEDULED";
        }
        if (now < end(challenge)) {
            return "PENDING";
        }
        return now < end(challenge) + ARCHIVED_AFTER ? "FINISHED" : "ARCHIVED";
    }
}
