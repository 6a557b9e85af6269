/*
 * Exercises DriveKitDriverData against StandInServer. setUp starts and clears the server, resets
 * DriveKit, sets the key and user, waits for the connection, and only then initializes and resets
 * the data module. serverTrip seeds an analysed trip and its two-point route under the driver, and
 * module calls report through callbacks that append to answers. answer pumps the main looper until
 * something arrives; where a test reads answers directly without waiting, the callback has already
 * run before the call returned. The tests cover trip sync and cache reads, route reuse, manual
 * trip create, edit and delete, and edits to an auto trip, checking both callbacks and
 * DbTripAccess contents.
 */
package com.melnebex.drivekit.driverdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.core.networking.NetworkingTaskManagerTest;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest;
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest;
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest;
import com.melnebex.drivekit.driverdata.trip.RouteStatus;
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus;
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditStatus;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteStatus;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsCreateStatus;
import com.melnebex.stubs.DriverTrips;
import com.melnebex.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DriveKitDriverDataTest {

    /**
     * This user id is also the key under which serverTrip stores trips, so the synced user sees
     * them.
     */
    private static final String DRIVER = "jane.doe@example.com";

    /**
     * Callbacks append here and tests consume answers first in, first out; JUnit builds a new test
     * instance per test, so the list starts empty each time.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.state().reset();
        NetworkingTaskManagerTest.resetDriveKit();
        DriveKit.INSTANCE.setApiKey("altima-standin-key");
        DriveKit.INSTANCE.setUserId(DRIVER);
        await(DriveKit.INSTANCE::isUserConnected);
        DriveKitDriverData.INSTANCE.initialize();
        DriveKitDriverData.INSTANCE.reset();
    }

    /**
     * Polls for up to 20000 ms, idling the main looper each round so posted callbacks run and
     * sleeping 10 ms between checks; once the deadline passes, the assertion fails with "timed
     * out".
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into a failed assertion instead of letting the wait end early
                // as if the condition held.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for at least one answer, then removes and returns the oldest one.
     */
    private Object answer() {
        await(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    /** A trip as the server analyses it; the route is its first and last point. */
    static void serverTrip(String itinId, double distance) {
        // Only itinId and distance vary between seeded trips.
        JsonObject trip = JsonParser.parseString("{\"itinId\":\"" + itinId + "\",\"vehicleId\":\"v1\",\"comments\":[],"
                + "\"itineraryStatistics\":{\"tripDuration\":900,\"distance\":" + distance + ",\"transportationMode\":1,\"day\":true},"
                + "\"itineraryData\":{\"startDate\":\"2024-05-02T08:00:00.000+0000\",\"endDate\":\"2024-05-02T08:15:00.000+0000\","
                + "\"departureCity\":\"Lyon\",\"arrivalCity\":\"Vienne\"},"
                + "\"safety\":{\"safetyScore\":8.5,\"nbAccel\":1},\"ecoDriving\":{\"score\":7.2},"
                + "\"safetyEvents\":[{\"time\":12,\"latitude\":45.7,\"longitude\":4.8,\"type\":1,\"level\":2}]}").getAsJsonObject();
        JsonObject route = JsonParser.parseString("{\"latitude\":[45.76,45.52],\"longitude\":[4.83,4.87]}").getAsJsonObject();
        // The driver's DriverTrips area is created on first use through its constructor.
        StandInServer.state().driver(DRIVER).area(DriverTrips.class, DriverTrips::new).add(trip, route);
    }

    @Test
    public void tripsSyncIntoTheDatabaseAndTheCacheAnswersWithoutTheServer() {
        serverTrip("trip-1", 12.5);
        serverTrip("trip-empty", 0);
        DriveKitDriverData.INSTANCE.getTripsOrderByDateAsc((status, trips) -> answers.add(List.of(status, trips)));
        List<?> synced = (List<?>) answer();
        assertEquals(TripsSyncStatus.NO_ERROR, synced.get(0));
        List<?> trips = (List<?>) synced.get(1);
        // Two trips were seeded, but the one with zero distance is not returned, leaving only
        // "trip-1".
        assertEquals(1, trips.size());
        Trip trip = (Trip) trips.get(0);
        assertEquals("trip-1", trip.getItinId());
        assertEquals("Vienne", trip.getArrivalCity());
        assertEquals(12.5, trip.getTripStatistics().getDistance(), 0);
        assertEquals(8.5, trip.getSafety().getSafetyScore(), 0);

        DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((status, cached) -> answers.add(List.of(status, cached.size())),
                SynchronizationType.CACHE);
        // With CACHE the answer is already present without waiting, and the empty saved queue
        // shows no network task was queued.
        assertEquals(List.of(TripsSyncStatus.CACHE_DATA_ONLY, 1), answers.remove(0));
        assertTrue(NetworkingTaskManagerTest.savedQueue().isEmpty());

        DriveKitDriverData.INSTANCE.getTrip("trip-1", (status, withEvents) -> answers.add(withEvents));
        assertEquals(45.7, ((Trip) answer()).getSafetyEvents().get(0).getLatitude(), 0);
    }

    @Test
    public void aRouteComesFromTheServerOnceThenFromTheDatabase() {
        serverTrip("trip-1", 12.5);
        // A blank id is rejected at once with WRONG_ITINID, while an unknown id reaches the server
        // and fails asynchronously.
        DriveKitDriverData.INSTANCE.getRoute(" ", (status, route) -> answers.add(status));
        assertEquals(RouteStatus.WRONG_ITINID, answers.remove(0));
        DriveKitDriverData.INSTANCE.getRoute("unknown", (status, route) -> answers.add(status));
        assertEquals(RouteStatus.FAILED_TO_RETRIEVE_ROUTE, answer());

        DriveKitDriverData.INSTANCE.getRoute("trip-1", (status, route) -> answers.add(route));
        assertEquals(List.of(45.76, 45.52), ((Route) answer()).getLatitude());
        // The second fetch answers synchronously with NO_ERROR, so the route now comes from the
        // database and not the server.
        DriveKitDriverData.INSTANCE.getRoute("trip-1", (status, route) -> answers.add(List.of(status, route.getLongitude())));
        assertEquals(List.of(RouteStatus.NO_ERROR, List.of(4.83, 4.87)), answers.remove(0));
    }

    @Test
    public void manualTripsAreCreatedEditedAndDeletedOnTheServerAndInTheDatabase() {
        // A distance of 0 makes the request INVALID_DATA; the valid request differs only in its
        // distance of 31.5.
        InformationDataRequest information = new InformationDataRequest("Lyon", "Vienne", "1 rue A", "2 rue B",
                45.7, 4.8, null, null, new Date(1714636800000L), 30, 0);
        ConditionDataRequest condition = new ConditionDataRequest(true, true, 3, 2);
        DriveKitDriverData.INSTANCE.createManualTrip(new ManualTripDataRequest(information, condition, null, null),
                (status, manualTrip) -> answers.add(status));
        assertEquals(ManualTripsCreateStatus.INVALID_DATA, answer());

        InformationDataRequest valid = new InformationDataRequest("Lyon", "Vienne", "1 rue A", "2 rue B",
                45.7, 4.8, null, null, new Date(1714636800000L), 30, 31.5);
        DriveKitDriverData.INSTANCE.createManualTrip(new ManualTripDataRequest(valid, condition, null,
                new EvaluationDataRequest(4, "fine")), (status, manualTrip) -> answers.add(manualTrip));
        ManualTrip created = (ManualTrip) answer();
        String tripId = created.getTripId();
        assertEquals(31.5, created.getInformationData().getDistance(), 0);
        assertEquals(4, created.getEvaluationData().getEvaluation());

        // The weather and context values go from 3 and 2 to 1 and 4; getManualTrip then reads
        // context 4 synchronously.
        DriveKitDriverData.INSTANCE.editManualTripCondition(tripId, new ConditionDataRequest(false, false, 1, 4),
                status -> answers.add(status));
        assertEquals(ManualTripEditStatus.SUCCESS, answer());
        assertEquals(4, DriveKitDriverData.INSTANCE.getManualTrip(tripId).getConditionData().getContext().getValue());
        DriveKitDriverData.INSTANCE.editManualTripEvaluation("unknown", new EvaluationDataRequest(2, null),
                status -> answers.add(status));
        assertEquals(ManualTripEditStatus.TRIP_NOT_FOUND, answer());

        // After the local store is wiped, getManualTrips refetches from the server, and weather 1
        // shows that the server kept the edit.
        DbTripAccess.INSTANCE.reset();
        DriveKitDriverData.INSTANCE.getManualTrips((status, manualTrips) -> answers.add(manualTrips));
        assertEquals(1, ((List<?>) answer()).size());
        assertEquals(1, DriveKitDriverData.INSTANCE.getManualTrip(tripId).getConditionData().getWeather().getValue());

        DriveKitDriverData.INSTANCE.deleteManualTrip(tripId, status -> answers.add(status));
        assertEquals(ManualTripDeleteStatus.SUCCESS, answer());
        assertNull(DriveKitDriverData.INSTANCE.getManualTrip(tripId));
        // Deleting the same id a second time reports TRIP_NOT_FOUND.
        DriveKitDriverData.INSTANCE.deleteManualTrip(tripId, status -> answers.add(status));
        assertEquals(ManualTripDeleteStatus.TRIP_NOT_FOUND, answer());
    }

    @Test
    public void anAutoTripsEvaluationAndManeuversAreEditedOnTheServerAndInTheDatabase() {
        serverTrip("trip-1", 12.5);
        // The trip is synced first, so it exists locally before any edit.
        DriveKitDriverData.INSTANCE.getTripsOrderByDateAsc((status, trips) -> answers.add(status));
        assertEquals(TripsSyncStatus.NO_ERROR, answer());

        DriveKitDriverData.INSTANCE.editAutoTripEvaluation("trip-1", new EvaluationDataRequest(5, "smooth"),
                status -> answers.add(status));
        assertEquals(AutoTripEditStatus.SUCCESS, answer());
        // The assertions read the third maneuver value back as turns and the fifth as roundabouts.
        DriveKitDriverData.INSTANCE.editAutoTripManeuver("trip-1", new ManeuverDataRequest(1, 0, 2, 0, 3, 0, 0, 1, 0),
                status -> answers.add(status));
        assertEquals(AutoTripEditStatus.SUCCESS, answer());
        DBTrip stored = DbTripAccess.INSTANCE.findTrip("trip-1").executeOne();
        assertNotNull(stored);
        assertEquals("smooth", stored.getEvaluationData().getComment());
        assertEquals(Integer.valueOf(3), stored.getManeuverData().getNbRoundAbouts());

        // After a reset, the resynced trip still carries evaluation 5 and 2 turns, so both edits
        // reached the server as well as the database.
        DriveKitDriverData.INSTANCE.reset();
        DriveKitDriverData.INSTANCE.getTripsOrderByDateAsc((status, trips) -> answers.add(trips));
        Trip synced = (Trip) ((List<?>) answer()).get(0);
        assertEquals(Integer.valueOf(5), synced.getEvaluationData().getEvaluation());
        assertEquals(Integer.valueOf(2), synced.getManeuverData().getNbTurns());

        DriveKitDriverData.INSTANCE.editAutoTripManeuver("unknown", new ManeuverDataRequest(0, 0, 0, 0, 0, 0, 0, 0, 0),
                status -> answers.add(status));
        assertEquals(AutoTripEditStatus.TRIP_NOT_FOUND, answer());
    }
}
