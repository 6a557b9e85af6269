/*
 * Tests the challenge module against StandInServer: syncing the challenge list and one challenge's
 * detail into the local database, and the statuses returned when joining. Each test connects a
 * driver through StandInSdk and then resets the challenge module. The join helper and the inline
 * lists turn the asynchronous callbacks into values the test can read, by waiting until the first
 * callback has arrived.
 */
package com.melnebex.drivekit.challenge;

import static com.melnebex.drivekit.StandInSdk.JANE;
import static com.melnebex.drivekit.StandInSdk.JOHN;
import static com.melnebex.drivekit.StandInSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail;
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriveKitChallengeTest {

    /**
     * Returns the first status delivered. The callback fires while waitFor idles the main looper.
     */
    private static JoinChallengeSyncStatus join(String challengeId) {
        List<JoinChallengeSyncStatus> statuses = new ArrayList<>();
        DriveKitChallenge.INSTANCE.joinChallenge(challengeId, statuses::add);
        waitFor(() -> !statuses.isEmpty());
        return statuses.get(0);
    }

    private static void connect(String userId) {
        StandInSdk.connect(userId);
        // Reset after connecting, so the module keeps no challenges or details from an earlier
        // test.
        DriveKitChallenge.INSTANCE.reset();
    }

    @Test
    public void challengesAndADetailSyncIntoTheDatabase() {
        // JOHN joins first, then the user is switched to JANE, who joins the same challenge. This
        // gives the detail two ranked drivers, with JANE second.
        connect(JOHN);
        join("safety-fortnight");
        DriveKit.INSTANCE.setUserId(JANE);
        waitFor(DriveKit.INSTANCE::isUserConnected);
        join("safety-fortnight");

        List<ChallengesSyncStatus> statuses = new ArrayList<>();
        DriveKitChallenge.INSTANCE.getChallenges((status, challenges) -> statuses.add(status));
        waitFor(() -> !statuses.isEmpty());
        assertEquals(ChallengesSyncStatus.SUCCESS, statuses.get(0));
        List<String> stored = new ArrayList<>();
        for (Challenge challenge : DbChallengeAccess.INSTANCE.findAllChallenges()) {
            stored.add(challenge.getChallengeId() + " " + challenge.getStatus());
        }
        // Stored order and status as read from the database: one scheduled, one pending and one
        // finished challenge.
        assertEquals(List.of("eco-month SCHEDULED", "safety-fortnight PENDING", "focus-month FINISHED"), stored);
        Challenge fortnight = DbChallengeAccess.INSTANCE.findChallengeById("safety-fortnight");
        assertTrue(fortnight.isRegistered() && fortnight.getConditionsFilled());
        // Driver conditions are kept as strings, so three trips reads as "3.0".
        assertEquals("3.0", fortnight.getDriverConditions().get("trips"));

        List<ChallengeDetailSyncStatus> detailStatuses = new ArrayList<>();
        DriveKitChallenge.INSTANCE.getChallengeDetail("safety-fortnight", (status, detail, trips) -> detailStatuses.add(status));
        // Both requests go out before the wait. Statuses are expected in request order, and the
        // unknown id gives CHALLENGE_NOT_FOUND.
        DriveKitChallenge.INSTANCE.getChallengeDetail("no-such-challenge", (status, detail, trips) -> detailStatuses.add(status));
        waitFor(() -> detailStatuses.size() == 2);
        assertEquals(List.of(ChallengeDetailSyncStatus.SUCCESS, ChallengeDetailSyncStatus.CHALLENGE_NOT_FOUND), detailStatuses);
        ChallengeDetail detail = DbChallengeAccess.INSTANCE.findChallengeDetailById("safety-fortnight");
        assertEquals(List.of("jane-4", "jane-5", "jane-6"), detail.getItinIds());
        // JANE is ranked 2 of 2 drivers, the first ranked driver has the pseudo "jroe", and JANE
        // is at index 1 of the ranking.
        assertEquals(2.0, detail.getDriverStats().getRank(), 0);
        assertEquals(2, detail.getChallengeStats().getNumberDriver());
        assertEquals("jroe", detail.getDriversRanked().get(0).getPseudo());
        assertEquals(1, detail.getUserIndex());
    }

    @Test
    public void joiningTwiceIsAlreadyJoinedAndAnUnknownChallengeIsNotFound() {
        connect(JANE);
        List<ChallengesSyncStatus> statuses = new ArrayList<>();
        DriveKitChallenge.INSTANCE.getChallenges((status, challenges) -> statuses.add(status));
        waitFor(() -> !statuses.isEmpty());
        // After a plain sync, JANE is not registered for eco-month. This makes the registration
        // below a result of the join.
        assertFalse(DbChallengeAccess.INSTANCE.findChallengeById("eco-month").isRegistered());

        assertEquals(JoinChallengeSyncStatus.JOIN_SUCCESS, join("eco-month"));
        assertTrue(DbChallengeAccess.INSTANCE.findChallengeById("eco-month").isRegistered());
        // Joining the same challenge a second time is refused with ALREADY_JOINED instead of being
        // counted twice.
        assertEquals(JoinChallengeSyncStatus.ALREADY_JOINED, join("eco-month"));
        assertEquals(JoinChallengeSyncStatus.CHALLENGE_NOT_FOUND, join("no-such-challenge"));
    }
}
