/*
 * Drives DriveKitDriverAchievement after StandInSdk.connect, with module state cleared by reset
 * before each test. Each getter answers through a callback on another thread, so the tests append
 * what arrives to a list and poll with waitFor until it is filled. Badges are synced before and
 * after a trip is posted straight to the server, to watch the count of newly acquired levels
 * change. Streaks and a ranking are read back, and a ranking request for an unknown group checks
 * that a failure with nothing cached produces no callback at all.
 */
package com.melnebex.drivekit.driverachievement;

import static com.melnebex.drivekit.StandInSdk.JANE;
import static com.melnebex.drivekit.StandInSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.networking.NetworkingTaskManagerTest;
import com.melnebex.drivekit.databaseutils.entity.Badge;
import com.melnebex.drivekit.databaseutils.entity.DriverRanked;
import com.melnebex.drivekit.databaseutils.entity.Ranking;
import com.melnebex.drivekit.databaseutils.entity.RankingType;
import com.melnebex.drivekit.databaseutils.entity.Streak;
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod;
import com.melnebex.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriveKitDriverAchievementTest {

    @Before
    public void connect() {
        StandInSdk.connect(JANE);
        DriveKitDriverAchievement.INSTANCE.reset();
    }

    /**
     * Flattens one badge answer into a list: first "status count", then one "theme category" line
     * per badge.
     */
    private static List<String> syncBadges() {
        List<String> received = new ArrayList<>();
        DriveKitDriverAchievement.INSTANCE.getBadges((status, badges, newAcquiredBadgesCount) -> {
            received.add(status + " " + newAcquiredBadgesCount);
            for (Badge badge : badges) received.add(badge.getTheme() + " " + badge.getCategory());
        });
        waitFor(() -> !received.isEmpty());
        return received;
    }

    /** A trip posted as the SDK posts a recorded one: two fixes an hour and 140 km apart, ending now. */
    private static void postTrip() throws IOException {
        // Times are in seconds: the fixes sit an hour apart, and the latitude step of 1.26 degrees
        // is about 140 km at roughly 111 km per degree.
        double end = System.currentTimeMillis() / 1000.0;
        String body = "{\"account\":{\"apiKey\":\"" + StandInSdk.API_KEY + "\"},\"itineraryData\":{},\"route\":{\"gpsDate\":["
                + (end - 3600) + "," + end + "],\"latitude\":[45.0,46.26],\"longitude\":[4.8,4.8],\"speed\":[39,39]}}";
        // Posting directly with the session token adds a trip the module did not send, so the next
        // badge sync sees a level it has not yet counted.
        HttpURLConnection post = (HttpURLConnection) new URL("https://" + StandInServer.SDK_HOST + "/v2/trip").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("Authorization", DriveKit.INSTANCE.getToken());
        post.setDoOutput(true);
        post.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void badgesSyncWithTheLevelsNewlyAcquired() throws IOException {
        // A fresh module reports 7 newly acquired levels, and 6 entries means the status line plus
        // 5 badges.
        List<String> first = syncBadges();
        assertEquals("NO_ERROR 7", first.get(0));
        assertTrue(first.contains("badge_night_trip_theme GENERIC"));
        assertTrue(first.contains("badge_phone_distraction_theme PHONE_DISTRACTION"));
        assertEquals(6, first.size());

        // A repeat sync with nothing new reports 0, because the levels are already known; the
        // posted trip then adds exactly 1.
        assertEquals("NO_ERROR 0", syncBadges().get(0));
        postTrip();
        assertEquals("NO_ERROR 1", syncBadges().get(0));
    }

    @Test
    public void streaksSyncAsRunsOfTripsWithoutTheThemesEvents() {
        List<String> received = new ArrayList<>();
        DriveKitDriverAchievement.INSTANCE.getStreaks((status, streaks) -> {
            received.add(status.name());
            for (Streak streak : streaks) {
                received.add(streak.getTheme() + " " + streak.getBest().getTripNumber() + " " + streak.getCurrent().getTripNumber());
            }
        });
        waitFor(() -> !received.isEmpty());

        assertEquals("NO_ERROR", received.get(0));
        // containsAll makes the check independent of order and of any other theme; each entry
        // reads theme, best run and current run.
        assertTrue(received.containsAll(List.of("SAFETY 4 0", "BRAKE 5 5", "CALL 3 2")));
    }

    @Test
    public void rankingSyncsAndAFailureWithNothingCachedIsNotAnswered() {
        List<RankingSyncStatus> statuses = new ArrayList<>();
        List<Ranking> rankings = new ArrayList<>();
        DriveKitDriverAchievement.INSTANCE.getRanking(RankingType.SAFETY, (status, ranking) -> {
            statuses.add(status);
            rankings.add(ranking);
        });
        waitFor(() -> !statuses.isEmpty());
        assertEquals(RankingSyncStatus.NO_ERROR, statuses.get(0));
        Ranking ranking = rankings.get(0);
        // No period is passed, and the answer comes back weekly.
        assertEquals(RankingPeriod.WEEKLY.getValue(), ranking.getRankingPeriod());
        assertEquals(2, ranking.getUserPosition());
        List<String> ranked = new ArrayList<>();
        for (DriverRanked driver : ranking.getDriversRanked()) ranked.add(driver.getRank() + " " + driver.getPseudo());
        assertEquals(List.of("1 jroe", "2 janed"), ranked);

        // There is no callback to wait for, so the test waits for the networking queue to drain
        // and then checks that only the first status was ever recorded.
        DriveKitDriverAchievement.INSTANCE.getRanking(RankingType.SAFETY, (status, r) -> statuses.add(status), "No such group");
        waitFor(() -> NetworkingTaskManagerTest.savedQueue().isEmpty());
        assertEquals(1, statuses.size());
    }
}
