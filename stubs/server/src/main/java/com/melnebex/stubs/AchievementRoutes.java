// Stand-in server: the achievement routes (badges, streaks, ranking), computed from the drivers' trips (DrivingData.trips).
package com.melnebex.stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AchievementRoutes implements Routes {

    private static final String PATH = "/v2/drivekit/driver";
    private static final String[] LEVELS = {"bronze", "silver", "gold"};
    private static final String[] STREAK_THEMES = {"PHONE_DISTRACTION", "SAFETY", "ACCELERATION", "BRAKE", "ADHERENCE", "SPEEDING", "CALL"};
    private static final List<String> SAFETY_EVENTS = List.of("ACCELERATION", "BRAKE", "ADHERENCE");
    private static final Map<String, String> RANKING_SCORES = Map.of(
            "SAFETY", "safety", "ECO_DRIVING", "ecoDriving", "DISTRACTION", "distraction", "SPEEDING", "speeding");
    private static final Map<String, Long> RANKING_PERIODS = Map.of(
            "WEEK", 7 * DrivingData.DAY, "MONTH", 30 * DrivingData.DAY, "ALL_TIME", Long.MAX_VALUE, "LEGACY", Long.MAX_VALUE);

    @Override
    public void register(Router router) {
        router.add("GET", StandInServer.SDK_HOST, PATH + "/achievements/badges", this::badges);
        router.add("GET", StandInServer.SDK_HOST, PATH + "/games/streaks", this::streaks);
        router.add("GET", StandInServer.SDK_HOST, PATH + "/ranking", this::ranking);
    }

    /** Each badge's three levels, the driver's progress measured over all the driver's trips. */
    private Object badges(Request request) {
        List<DrivingData.Trip> trips = DrivingData.trips(request.driver(), Long.MIN_VALUE, Long.MAX_VALUE);
        List<Map<String, Object>> reply = new ArrayList<>();
        for (DrivingData.Badge badge : DrivingData.CONTENT.badges) {
            double progress = DrivingData.measure(badge.measure, trips);
            String key = badge.themeKey.replace("_theme", "");
            List<Map<String, Object>> levels = new ArrayList<>();
            for (int i = 0; i < LEVELS.length; i++) {
                String levelKey = key + "_" + LEVELS[i];
                Map<String, Object> level = new LinkedHashMap<>();
                level.put("nameKey", levelKey + "_name");
                level.put("iconKey", levelKey + "_icon");
                level.put("defaultIconKey", levelKey + "_default_icon");
                level.put("descriptionKey", levelKey + "_description");
                level.put("progressKey", levelKey + "_progress");
                level.put("progressValue", progress);
                level.put("congratsKey", levelKey + "_congrats");
                level.put("threshold", badge.thresholds.get(i).intValue());
                levels.add(level);
            }
            reply.add(Map.of("themeKey", badge.themeKey, "levels", levels));
        }
        return reply;
    }

    /** A streak is a run of trips with no event of the theme (SAFETY: no acceleration, brake or adherence event). */
    private Object streaks(Request request) {
        List<DrivingData.Trip> trips = DrivingData.trips(request.driver(), Long.MIN_VALUE, Long.MAX_VALUE);
        List<Map<String, Object>> reply = new ArrayList<>();
        for (String theme : STREAK_THEMES) {
            List<DrivingData.Trip> best = List.of();
            List<DrivingData.Trip> current = new ArrayList<>();
            for (DrivingData.Trip trip : trips) {
                boolean broken = trip.events.contains(theme) || theme.equals("SAFETY") && trip.events.stream().anyMatch(SAFETY_EVENTS::contains);
                if (broken) {
                    current = new ArrayList<>();
                    continue;
                }
                current.add(trip);
                if (current.size() > best.size()) {
                    best = current;
                }
            }
            Map<String, Object> streak = new LinkedHashMap<>();
            streak.put("theme", theme);
            streak.put("best", streakResult(best));
            streak.put("current", streakResult(current));
            reply.add(streak);
        }
        return reply;
    }

    /**
     * The company's drivers (of the group unless it is All) with trips in the period, ordered by the type's score; the first
     * rankingDepth of them, and the driver asking when further down.
     */
    private Object ranking(Request request) {
        StandInState.Driver driver = request.driver();
        String score = RANKING_SCORES.get(request.query("rankingType"));
        Long period = RANKING_PERIODS.get(request.query("rankingPeriod"));
        String group = request.query("groupName");
        int depth;
        try {
            depth = Integer.parseInt(request.query("rankingDepth"));
        } catch (NumberFormatException e) {
            depth = -1;
        }
        if (score == null || period == null || group == null || depth < 1) {
            throw new HttpError(400, "rankingType, rankingPeriod, groupName and rankingDepth are required");
        }
        long now = System.currentTimeMillis();
        long from = period == Long.MAX_VALUE ? Long.MIN_VALUE : now - period;
        boolean groupKnown = group.equals("All");
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (StandInState.Driver other : request.state.drivers()) {
            boolean inGroup = group.equals("All") || DrivingData.driving(other).groups.contains(group);
            groupKnown |= inGroup;
            List<DrivingData.Trip> trips = DrivingData.trips(other, from, now);
            if (other.apiKey.equals(driver.apiKey) && inGroup && !trips.isEmpty()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("userId", other.userId);
                entry.put("pseudo", other.pseudo);
                entry.put("score", DrivingData.score(trips, score));
                entry.put("distance", DrivingData.measure("distance", trips));
                ranked.add(entry);
            }
        }
        if (!groupKnown) {
            throw new HttpError(404, "Unknown group " + group);
        }
        ranked.sort(Comparator.comparingDouble(entry -> -(double) entry.get("score")));
        Map<String, Object> user = new LinkedHashMap<>(Map.of("userId", driver.userId, "rank", 0, "score", 0.0, "distance", 0.0));
        user.put("pseudo", driver.pseudo);
        List<Map<String, Object>> shown = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            Map<String, Object> entry = ranked.get(i);
            entry.put("rank", i + 1);
            boolean isUser = driver.userId.equals(entry.get("userId"));
            if (isUser) {
                user = entry;
            }
            if (i < depth || isUser) {
                shown.add(entry);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("userRanked", user);
        reply.put("driversRanked", shown);
        reply.put("nbDriverRanked", ranked.size());
        return reply;
    }

    private static Map<String, Object> streakResult(List<DrivingData.Trip> trips) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("distance", DrivingData.measure("distance", trips));
        result.put("duration", DrivingData.measure("duration", trips));
        long now = System.currentTimeMillis();
        result.put("startDate", new Date(trips.isEmpty() ? now : trips.get(0).start()));
        result.put("endDate", new Date(trips.isEmpty() ? now : trips.get(trips.size() - 1).end()));
        result.put("tripNumber", trips.size());
        return result;
    }
}
