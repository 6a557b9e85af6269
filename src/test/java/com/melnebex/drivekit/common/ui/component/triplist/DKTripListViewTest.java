package com.melnebex.drivekit.common.ui.component.triplist;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay;
import com.melnebex.drivekit.common.ui.component.triplist.views.DKTripListView;
import com.melnebex.drivekit.databaseutils.entity.ConditionData;
import com.melnebex.drivekit.databaseutils.entity.DKWeather;
import com.melnebex.drivekit.databaseutils.entity.InformationData;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData;
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData;
import com.melnebex.drivekit.driverdata.model.DKManualTrip;
import com.melnebex.drivekit.driverdata.model.DKTripListExtensionKt;
import com.melnebex.model.enums.TripsListViewType;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DKTripListViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Locale defaultLocale;

    @Before
    public void setUp() {
        defaultLocale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    private static BaseTrip trip(String id, int day, int hour, double duration, double distance, String city) {
        return new DKManualTrip(new ManualTrip(id,
                new InformationData(city, "Paris", "", "", 0, 0, 0, 0,
                        new GregorianCalendar(2024, Calendar.MARCH, day, hour, 0).getTime(), duration, distance),
                new ConditionData(true, true, DKWeather.SUN, com.melnebex.drivekit.databaseutils.entity.Context.CITY),
                new ManualTripManeuverData(), new ManualTripEvaluationData()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tripsAreGroupedByDayNewestDayFirstWithTheirTotals() {
        List<BaseTrip> trips = Arrays.asList(
                trip("C", 14, 20, 600, 3000, "Lille"),
                trip("B", 15, 17, 3600, 20000, "Nantes"),
                trip("A", 15, 8, 1800, 8500, "Lyon"));
        List<String> opened = new ArrayList<>();
        List<String> reset = new ArrayList<>();
        DKTripListView view = new DKTripListView(context, null);
        view.configure(new DKTripList() {
            public List<DKTripListItem> getTripsList() {
                return DKTripListExtensionKt.toDKTripList(trips, TripsListViewType.SHOW_ALL_SYNTHESIS, (trip, ctx) -> reset.add(trip.getItinId()));
            }
            public TripData getTripData() { return TripData.DISTANCE; }
            public HeaderDay getHeaderDay() { return HeaderDay.DURATION_DISTANCE; }
            public DKHeader getCustomHeader() { return null; }
            public boolean getDayTripDescendingOrder() { return false; }
            public boolean canSwipeToRefresh() { return true; }
            public void onSwipeToRefresh() { }
            public void onTripClickListener(String itinId) { opened.add(itinId); }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);

        ViewGroup swipe = (ViewGroup) view.getChildAt(0);
        RecyclerView list = null;
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) list = (RecyclerView) swipe.getChildAt(i);
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(row.findViewById(R.id.dk_trip_list_header_date) != null
                    ? text(row, R.id.dk_trip_list_header_date) + " | " + text(row, R.id.dk_trip_list_header_info)
                    : text(row, R.id.dk_trip_list_item_departure) + " | " + text(row, R.id.dk_trip_list_item_value));
        }
        assertEquals(Arrays.asList(
                "vendredi 15 mars | 1 h 30 | 29 km",
                "08h00 Lyon | 8,5 km",
                "17h00 Nantes | 20 km",
                "jeudi 14 mars | 10 min | 3 km",
                "20h00 Lille | 3 km"), rows);

        list.getChildAt(1).performClick();
        list.getChildAt(4).findViewById(R.id.dk_trip_list_item_info).performClick();
        assertEquals(Arrays.asList("A"), opened);
        assertEquals(Arrays.asList("C"), reset);
    }
}
