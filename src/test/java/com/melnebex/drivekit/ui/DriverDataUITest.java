/*
 * Tests the driver data UI under Robolectric with the French locale and UTC, so dates, numbers and
 * hours format the same way on any machine. The first test puts three trips on the StandInServer,
 * opens TripListActivity the way a home screen would, and checks the day headers and trip rows
 * after sync. The second saves trips straight into the local database and checks the figures on
 * the safety card for last week's trips. setUp saves the default locale and time zone and tearDown
 * restores them, because both are JVM-wide.
 */
package com.melnebex.drivekit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnebex.R;
import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.common.ui.utils.FormatTypeKt;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.TransportationMode;
import com.melnebex.drivekit.databaseutils.entity.TripStatistics;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.LastTripsSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.SynthesisCardsUtils;
import com.melnebex.drivekit.ui.trips.activity.TripListActivity;
import com.melnebex.stubs.DriverTrips;
import com.melnebex.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DriverDataUITest {
    private Locale locale;
    private TimeZone timeZone;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        timeZone = TimeZone.getDefault();
        // The French locale gives day names such as "jeudi" and decimal commas; UTC keeps the
        // +0000 times at 08h00 and 17h00.
        Locale.setDefault(Locale.FRANCE);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The user is connected before driver data is initialized, and reset runs after
        // initialize.
        StandInSdk.connect(StandInSdk.JANE);
        DriveKitDriverData.INSTANCE.initialize();
        DriveKitDriverData.INSTANCE.reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    /**
     * Builds the server JSON for a trip with a fixed arrival city, a safety score of 8.5 and a
     * two-point route, then adds it to the test user's DriverTrips area.
     */
    private static void serverTrip(String itinId, String start, String end, int duration, double distance, double price, String city) {
        JsonObject trip = JsonParser.parseString("{\"itinId\":\"" + itinId + "\",\"comments\":[],"
                + "\"itineraryStatistics\":{\"tripDuration\":" + duration + ",\"distance\":" + distance + ",\"transportationMode\":1,\"day\":true},"
                + "\"itineraryData\":{\"startDate\":\"" + start + "\",\"endDate\":\"" + end + "\","
                + "\"departureCity\":\"" + city + "\",\"arrivalCity\":\"Vienne\"},\"safety\":{\"safetyScore\":8.5},\"specificData\":{\"price\":" + price + "}}").getAsJsonObject();
        JsonObject route = JsonParser.parseString("{\"latitude\":[45.76,45.52],\"longitude\":[4.83,4.87]}").getAsJsonObject();
        StandInServer.state().driver(StandInSdk.JANE).area(DriverTrips.class, DriverTrips::new).add(trip, route);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView only creates child rows after measure and layout, so the content is laid out at
     * 1080 × 4000 px, tall enough for all five rows.
     */
    private static RecyclerView laidOutList(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 4000);
        return find(content, RecyclerView.class);
    }

    /**
     * Depth-first search that returns the first view of the given type, or null when there is
     * none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Starting from a plain Activity captures the intent DriverDataUI builds, and TripListActivity
     * is then created from that intent.
     */
    private static TripListActivity startTripListAsHomeDoes() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DriverDataUI.INSTANCE.startTripListActivity(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(TripListActivity.class, started).setup().get();
    }

    @Test
    public void theTripListShowsTheSyncedTripsNewestFirstGroupedByDay() {
        // A and B fall on 2 May and C on 1 May; they are added out of order so the sort is
        // actually tested.
        serverTrip("A", "2024-05-02T08:00:00.000+0000", "2024-05-02T08:30:00.000+0000", 1800, 8500, 4.5, "Lyon");
        serverTrip("C", "2024-05-01T20:00:00.000+0000", "2024-05-01T20:10:00.000+0000", 600, 3000, -1, "Lille");
        serverTrip("B", "2024-05-02T17:00:00.000+0000", "2024-05-02T18:00:00.000+0000", 3600, 20000, 7.25, "Nantes");
        TripListActivity activity = startTripListAsHomeDoes();
        // Sync is asynchronous; five children means two day headers plus three trips.
        StandInSdk.waitFor(() -> laidOutList(activity).getChildCount() == 5);

        RecyclerView list = laidOutList(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is a day header when it contains the header date view; otherwise it is a trip
            // row and only its departure text is read.
            rows.add(row.findViewById(R.id.dk_trip_list_header_date) != null
                    ? text(row, R.id.dk_trip_list_header_date) + " | " + text(row, R.id.dk_trip_list_header_info)
                    : text(row, R.id.dk_trip_list_item_departure));
        }
        // 2 May: 1800 + 3600 s = 1 h 30 and 4.5 + 7.25 = 11,75€, with B at 17h00 listed before A.
        // 1 May: 600 s = 10 min, and C's price of -1 is shown as 0,00€.
        assertEquals(Arrays.asList(
                "jeudi 2 mai | 1 h 30 | 11,75€",
                "17h00 Nantes",
                "08h00 Lyon",
                "mercredi 1 mai | 10 min | 0,00€",
                "20h00 Lille"), rows);
    }

    /**
     * Saves a trip whose end date is daysAgo × 86 400 000 ms before now, with the given mode,
     * distance and safety score; every other list is empty.
     */
    private static void saveTrip(String itinId, int daysAgo, TransportationMode mode, double distance, double safetyScore) {
        DBTrip trip = new DBTrip(itinId);
        trip.setEndDate(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
        trip.setTransportationMode(mode.getValue());
        trip.setTripStatistics(new TripStatistics(600.0, 500.0, 100.0, 83.0, 17.0, distance, 48.0, 2, true, 1, false));
        trip.setSafety(new Safety(safetyScore, 1, 2, 3, 0, 1, 0));
        DbTripAccess.INSTANCE.saveTrip(trip, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    @Test
    public void theLastTripsCardComputesItsFiguresFromTheWeeksMotorizedTrips() {
        // Only today, yesterday and yesterday-bis should count: the bike trip is not motorized and
        // last-month is outside the week.
        saveTrip("today", 0, TransportationMode.CAR, 12000, 9.0);
        saveTrip("yesterday", 1, TransportationMode.CAR, 4000, 6.0);
        saveTrip("yesterday-bis", 1, TransportationMode.MOTO, 2000, 7.5);
        saveTrip("by-bike", 2, TransportationMode.BIKE, 5000, 2.0);
        saveTrip("last-month", 30, TransportationMode.CAR, 50000, 1.0);

        DKSynthesisCard card = LastTripsSynthesisCard.SAFETY.getDKSynthesisCard(SynthesisCardsUtils.INSTANCE.getLastWeekTrips());
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The three kept scores, 9.0, 6.0 and 7.5, have both a mean and a median of 7.5.
        assertEquals(7.5, card.getGaugeConfiguration().getScore(), 1e-9);
        assertEquals("3 trajets", FormatTypeKt.convertToString(card.getTopSynthesisCardInfo(context).getText(context)));
        // 12000 + 4000 + 2000 m = 18 km over 3 trips, on 2 distinct days.
        assertEquals("18 km", FormatTypeKt.convertToString(card.getMiddleSynthesisCardInfo(context).getText(context)));
        assertEquals("2 jours", FormatTypeKt.convertToString(card.getBottomSynthesisCardInfo(context).getText(context)));
    }
}
