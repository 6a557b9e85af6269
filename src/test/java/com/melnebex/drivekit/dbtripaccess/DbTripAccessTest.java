/*
 * Tests the DbTripAccess singleton end to end. saveTrip stores a DBTrip with eight relation lists,
 * and findTrip or findTrips return queries. executeOne gives the stored DBTrip, while executeTrips
 * results pass through TripKt.toTrips to become Trip objects carrying their relations. The same
 * instance is shared by every test, so setUp initializes DriveKit with the application and then
 * calls reset before each test, keeping stored trips out of the next test's ordering checks.
 */
package com.melnebex.drivekit.dbtripaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.databaseutils.entity.AudioSystem;
import com.melnebex.drivekit.databaseutils.entity.Call;
import com.melnebex.drivekit.databaseutils.entity.CallType;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.SafetyContext;
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent;
import com.melnebex.drivekit.databaseutils.entity.TransportationMode;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.databaseutils.entity.TripKt;
import com.melnebex.drivekit.databaseutils.entity.TripStatistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbTripAccessTest {

    private static final DbTripAccess ACCESS = DbTripAccess.INSTANCE;

    @Before
    public void setUp() {
        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        ACCESS.reset();
    }

    /**
     * Only the end date and the mode are set, because ordering uses the date and filtering uses
     * the mode, which is stored as its integer value.
     */
    private static DBTrip trip(String itinId, long endDate, TransportationMode mode) {
        DBTrip trip = new DBTrip(itinId);
        trip.setEndDate(new Date(endDate));
        trip.setTransportationMode(mode.getValue());
        return trip;
    }

    /**
     * Saves the trip with all eight relation lists empty.
     */
    private static void save(DBTrip trip) {
        List<TripAdvice> none = Collections.emptyList();
        ACCESS.saveTrip(trip, none, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    private static List<String> ids(List<Trip> trips) {
        List<String> ids = new ArrayList<>();
        for (Trip trip : trips) ids.add(trip.getItinId());
        return ids;
    }

    @Test
    public void savesATripWithItsRelationsAndDeletesThemWithIt() {
        DBTrip trip = trip("t1", 5000L, TransportationMode.CAR);
        trip.setDepartureCity("Lyon");
        trip.setMetaData(Collections.singletonMap("price", "12.5"));
        trip.setTripStatistics(new TripStatistics(600.0, 500.0, 100.0, 83.0, 17.0, 8000.0, 48.0, 2, true, 1, false));
        trip.setSafety(new Safety(8.5, 1, 2, 3, 0, 1, 0));
        TripAdvice advice = new TripAdvice("a1", "t1", "Brake", "Brake earlier", "m1", "SAFETY");
        // The arguments after the trip are, in order: advices, an empty list, safety contexts, an
        // empty list, safety events, calls, and two empty lists.
        ACCESS.saveTrip(trip, Collections.singletonList(advice), Collections.emptyList(),
                Collections.singletonList(new SafetyContext("t1", 2, 8000.0, 600.0, 1, 2, 3, 0, 1, 0, 8.5)),
                Collections.emptyList(),
                Arrays.asList(new SafetyEvent("t1", 12.0, 3.1, 2, 55.0, 4.8, 1, 45.7, 90.0, 170.0, 1200.0),
                        new SafetyEvent("t1", 14.0, 2.9, 3, 80.0, 4.9, 0, 45.8, 95.0, 171.0, 1500.0)),
                Collections.singletonList(new Call("t1", 10.0, 70.0, 60, 10, 900, 11, CallType.INCOMING,
                        AudioSystem.BLUETOOTH, null, null, "Car kit", 1, true)),
                Collections.emptyList(), Collections.emptyList());

        // findTrips takes a list of ids; toTrips turns the stored rows into Trip objects with
        // their relations attached.
        Trip read = TripKt.toTrips(ACCESS.findTrips(Collections.singletonList("t1")).executeTrips()).get(0);
        assertEquals(TransportationMode.CAR, read.getTransportationMode());
        assertEquals("Lyon", read.getDepartureCity());
        assertEquals("12.5", read.getMetaData().get("price"));
        assertEquals(8000.0, read.getTripStatistics().getDistance(), 0.0);
        assertEquals(8.5, read.getSafety().getSafetyScore(), 0.0);
        // Eco-driving was never set, so it reads back as null rather than a default object.
        assertNull(read.getEcoDriving());
        // Equality with the saved advice means every field of it survived storage.
        assertEquals(Collections.singletonList(advice), read.getTripAdvices());
        assertEquals(2, read.getSafetyEvents().size());
        assertEquals(2, read.getSafetyContexts().get(0).getContextId());
        assertTrue(read.getCalls().get(0).isForbidden());

        // executeOne returns the raw DBTrip, so a flag can be changed and written back through
        // updateTrip.
        DBTrip stored = ACCESS.findTrip("t1").executeOne();
        stored.setSafetyEventsSynced(true);
        ACCESS.updateTrip(stored);
        assertTrue(ACCESS.findTrip("t1").executeOne().getSafetyEventsSynced());
        // Updating the trip row must not drop the two safety events saved with it.
        assertEquals(2, ACCESS.findTrip("t1").executeOneTrip().getSafetyEvents().size());

        ACCESS.delete("t1");
        assertNull(ACCESS.findTrip("t1").executeOne());
        // Deleting by id also removes the trip's advices, which a noFilter query over all advices
        // confirms.
        assertEquals(0, ACCESS.tripAdvicesQuery().noFilter().query().execute().size());
    }

    @Test
    public void ordersByDateBothWaysWithinTheGivenTransportationModes() {
        // The end dates are distinct, and the bus trip lies outside the mode list used below.
        save(trip("car", 3000L, TransportationMode.CAR));
        save(trip("bus", 2000L, TransportationMode.BUS));
        save(trip("truck", 1000L, TransportationMode.TRUCK));
        save(trip("moto", 4000L, TransportationMode.MOTO));
        // UNKNOWN matches no trip, so the filter is a plain membership test on mode.
        List<TransportationMode> modes = Arrays.asList(TransportationMode.UNKNOWN, TransportationMode.CAR,
                TransportationMode.MOTO, TransportationMode.TRUCK);

        // With bus excluded, ascending end dates are truck 1000, car 3000, moto 4000; descending
        // reverses them.
        assertEquals(Arrays.asList("truck", "car", "moto"),
                ids(TripKt.toTrips(ACCESS.findTripsOrderByDateAsc(modes).executeTrips())));
        assertEquals(Arrays.asList("moto", "car", "truck"),
                ids(TripKt.toTrips(ACCESS.findTripsOrderByDateDesc(modes).executeTrips())));
        // A one-mode list returns just the bus trip.
        assertEquals(Collections.singletonList("bus"), ids(TripKt.toTrips(
                ACCESS.findTripsOrderByDateDesc(Collections.singletonList(TransportationMode.BUS)).executeTrips())));
    }
}
