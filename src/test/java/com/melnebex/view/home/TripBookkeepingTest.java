/*
 * Drives the logbook and mileage-tracking screens through Robolectric against StandInServer. It
 * covers sorting trips into professional and personal tabs, the financial report's monthly cards
 * and fuel cost, trip export, four-step manual trip entry, and editing a single step. setUp resets
 * the server and SDK, grants permissions and seeds five trips for JANE. Each test then signs in
 * with signedInHome, which stores homeController so results can be delivered to Home between pause
 * and resume. Started activities are built by hand from intents taken off shadows, and the main
 * looper is advanced with idle, settle or the polling waitFor.
 */
package com.melnebex.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnebex.R;
import com.melnebex.config.DriveKitConfig;
import com.melnebex.stubs.DriverTrips;
import com.melnebex.stubs.StandInServer;
import com.melnebex.view.common.activity.ForwardGeocodingActivity;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.activity.logbook.FinancialReportActivity;
import com.melnebex.view.home.activity.logbook.SortMyTripsActivity;
import com.melnebex.view.home.fragment.DriverBookStep01Fragment;
import com.melnebex.view.home.fragment.DriverBookStep02Fragment;
import com.melnebex.view.home.fragment.DriverBookStep03Fragment;
import com.melnebex.view.home.fragment.DriverBookStep04Fragment;
import com.melnebex.view.home.fragment.logbook.CardMonthFragment;
import com.melnebex.view.home.fragment.logbook.LogbookTripsFragment;
import com.melnebex.view.login.activity.LoginActivity;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;
import com.melnebex.view.trip.activity.DriverBookTripDetailActivity;
import com.melnebex.view.trip.activity.ManualTripActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TripBookkeepingTest {

    /**
     * Login name typed on the login screen and key of the driver's state on the server. The export
     * success message is formatted with it.
     */
    private static final String JANE = "jane.doe@example.com";
    /**
     * Set by signedInHome. A test pauses and resumes Home through it around receiveResult, the
     * order the system uses when another activity returns.
     */
    private ActivityController<HomeActivity> homeController;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.state().reset();
        DriveKitConfig.getInstance().resetSDK();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Five trips with logbook status 1, 2 or 0. The tab counts below match status 1 to the pro
        // tab, 2 to the perso tab and 0 to the trips still to sort. The month-old trips carry 2.0
        // and 1.0 litres for the financial report.
        serverTrip("pro-1", monthsBack(2), 20, 30, 2.0, 1);
        serverTrip("pro-2", monthsBack(1), 10, 15, 1.0, 1);
        serverTrip("perso-1", hoursBack(50), 15, 20, 1.0, 2);
        serverTrip("new-1", hoursBack(26), 8, 12, 0.5, 0);
        serverTrip("new-2", hoursBack(3), 12, 18, 0.7, 0);
    }

    @Test
    public void logbookTabsListTheirTripsAndAStatusChangeMovesATrip() {
        HomeActivity home = signedInHome();
        Fragment logbook = open(home, R.id.nav_logbook);
        // The pro tab's total, its row count and its badge of trips still to sort all read 2 at
        // first; the perso tab has its one row.
        assertEquals("2", text(tab(logbook, true).getView(), R.id.text_view_trip_count));
        assertEquals(2, tripRows(tab(logbook, true)).size());
        assertEquals("2", text(tab(logbook, true).getView(), R.id.text_view_notification_trip_count));
        assertEquals(1, tripRows(tab(logbook, false)).size());

        // Opens the first pro row's info action and confirms the dialog. Afterwards the pro tab
        // has one row and the perso tab two, so the trip moved from pro to perso.
        tripRows(tab(logbook, true)).get(0).findViewById(R.id.dk_trip_list_item_info).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> tripRows(tab(logbook, true)).size() == 1);
        assertEquals(2, tripRows(tab(logbook, false)).size());
        assertEquals("2", text(tab(logbook, false).getView(), R.id.text_view_trip_count));
    }

    @Test
    public void sortingCardsSavesEachChoiceAndUndoRestoresTheLastCard() {
        HomeActivity home = signedInHome();
        Fragment logbook = open(home, R.id.nav_logbook);
        tab(logbook, true).getView().findViewById(R.id.button_sort_trips).performClick();
        Intent[] started = new Intent[1];
        // Assigns inside the lambda so the poll keeps the intent; receiveResult needs it later.
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        SortMyTripsActivity sort = Robolectric.buildActivity(SortMyTripsActivity.class, started[0]).setup().get();
        idle();
        // The two status-0 trips are the cards to sort.
        assertEquals("2", text(sort, R.id.text_view_trip_count));

        sort.findViewById(R.id.button_professional).performClick();
        // settle advances the looper clock so delayed tasks posted by the button run before the
        // count is read; idle alone would leave them queued.
        settle();
        assertEquals("1", text(sort, R.id.text_view_trip_count));
        // Undo puts the last sorted card back, so the count returns from 1 to 2.
        sort.findViewById(R.id.button_cancel).performClick();
        settle();
        assertEquals("2", text(sort, R.id.text_view_trip_count));
        sort.findViewById(R.id.button_personal).performClick();
        settle();
        sort.findViewById(R.id.button_professional).performClick();
        settle();
        // One card went to personal and one to professional. With no card left, the personal
        // button is disabled.
        assertEquals("0", text(sort, R.id.text_view_trip_count));
        assertFalse(sort.findViewById(R.id.button_personal).isEnabled());

        // Back asks for confirmation. The positive button finishes the sort screen with RESULT_OK.
        sort.onBackPressed();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(sort::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        homeController.pause();
        // The sort screen's result intent reaches Home by hand while Home is paused, then Home
        // resumes, as on a device.
        shadowOf(home).receiveResult(started[0], Activity.RESULT_OK, shadowOf(sort).getResultIntent());
        homeController.resume();
        // The pro tab grows from 2 to 3 rows and the perso count from 1 to 2, one trip each from
        // the sorting.
        waitFor(() -> tripRows(tab(logbook, true)).size() == 3);
        waitFor(() -> text(tab(logbook, false).getView(), R.id.text_view_trip_count).equals("2"));

        // With nothing left to sort, the button shows a dialog with the no-trip message.
        tab(logbook, true).getView().findViewById(R.id.button_sort_trips).performClick();
        idle();
        assertEquals(home.getString(R.string.no_trip_to_sort), dialogMessage());
    }

    @Test
    public void financialReportComputesTheMonthsFromTheTripsAndTheFuelPrice() {
        // Two extra trips from 14 months back test which months and trips the report covers.
        serverTrip("pro-old", monthsBack(14), 5, 10, 0.5, 1);
        serverTrip("perso-old", monthsBack(14), 40, 50, 3.0, 2);
        HomeActivity home = signedInHome();
        Fragment logbook = open(home, R.id.nav_logbook);
        tab(logbook, true).getView().findViewById(R.id.button_financial_report).performClick();
        FinancialReportActivity report = Robolectric.buildActivity(FinancialReportActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        // The report holds six month entries.
        assertEquals(6, report.getMonthValueList().size());
        // 3.58 € for 2.0 L and 1.79 € for 1.0 L mean 1.79 per litre, and each card's value is
        // litres times that price.
        assertEquals("3.58 €|20 km|1", card(report, monthsBack(2)));
        assertEquals("1.79 €|10 km|1", card(report, monthsBack(1)));
        // The last entry's cumulative distance is 35 = 5 + 20 + 10 km, the three status-1 trips
        // including the 14-month-old one. The 40 km personal trip is not counted.
        assertEquals(35, report.getMonthValueList().get(5).getCumulativeDistance(), 0.01);

        report.getToolbarButton().performClick();
        Dialog costs = ShadowDialog.getLatestDialog();
        EditText essence = costs.findViewById(R.id.edit_text_essence_cost);
        // An empty price is refused: the field shows the empty-field error and the dialog stays
        // open.
        essence.setText("");
        ((AlertDialog) costs).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(report.getString(R.string.error_empty_field), essence.getError().toString());
        assertTrue(costs.isShowing());
        essence.setText("2.00");
        ((AlertDialog) costs).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(costs.isShowing());
        // With 2.00 per litre, 2.0 L and 1.0 L give 4.00 € and 2.00 €.
        assertEquals("4.00 €|20 km|1", card(report, monthsBack(2)));
        assertEquals("2.00 €|10 km|1", card(report, monthsBack(1)));

        // A comma is accepted as the decimal separator: 1,50 per litre makes the 2.0 L month 3.00
        // €.
        report.getToolbarButton().performClick();
        costs = ShadowDialog.getLatestDialog();
        ((EditText) costs.findViewById(R.id.edit_text_essence_cost)).setText("1,50");
        ((AlertDialog) costs).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3.00 €|20 km|1", card(report, monthsBack(2)));
    }

    @Test
    public void mileageTrackingTotalsTheTripsExportsThemAndShowsTheirDurations() {
        HomeActivity home = signedInHome();
        Fragment mileage = open(home, R.id.nav_mileage_tracking);
        LogbookTripsFragment trips = tab(mileage, true);
        // Mileage tracking counts all five seeded trips, whatever their logbook status.
        assertEquals("5", text(trips.getView(), R.id.text_view_trip_count));
        assertEquals(5, tripRows(trips).size());

        trips.getView().findViewById(R.id.text_view_button_export_trips).performClick();
        // Confirming the export leads to a success toast formatted with the driver's login.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.exporttrips_success, JANE), ShadowToast.getTextOfLatestToast());

        trips.getView().findViewById(R.id.button_show_history).performClick();
        FinancialReportActivity history = Robolectric.buildActivity(FinancialReportActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        // Durations come from the seeded minutes: 30 for the trip two months back and 15 for the
        // one a month back.
        assertEquals("30 min", text(cardView(history, monthsBack(2)), R.id.text_view_duration));
        assertEquals("15 min", text(cardView(history, monthsBack(1)), R.id.text_view_duration));
    }

    @Test
    public void aManualTripEnteredInFourStepsIsCreatedAndListed() {
        HomeActivity home = signedInHome();
        LogbookTripsFragment trips = tab(open(home, R.id.nav_mileage_tracking), true);
        // The intent started by the text_view_button_sort_trips button is used to build
        // ManualTripActivity.
        trips.getView().findViewById(R.id.text_view_button_sort_trips).performClick();
        Intent manualIntent = shadowOf(home).getNextStartedActivity();
        ManualTripActivity manual = Robolectric.buildActivity(ManualTripActivity.class, manualIntent).setup().get();
        idle();
        View step1 = step(manual, DriverBookStep01Fragment.class);
        ViewPager pager = manual.findViewById(R.id.view_pager);

        // Validating an empty first step keeps the pager on step 0 and shows the all-fields toast.
        next(step1);
        assertEquals(manual.getString(R.string.all_fields_required), ShadowToast.getTextOfLatestToast());

        step1.findViewById(R.id.edit_text_manual_trip_departure).performClick();
        Intent departureIntent = shadowOf(manual).getNextStartedActivity();
        ForwardGeocodingActivity search = Robolectric.buildActivity(ForwardGeocodingActivity.class, departureIntent).setup().get();
        ((EditText) search.findViewById(R.id.edit_text_search)).setText("Place Bellecour, Lyon");
        // The search shows no result rows, while the recents list has two entries. The first one
        // is the departure's chosen place.
        search.onSearchButtonClicked(search.findViewById(R.id.edit_text_search));
        assertEquals(0, laidOut(search.findViewById(R.id.list_view_search_results)).getChildCount());
        RecyclerView recentTrips = laidOut(search.findViewById(R.id.list_view_recents));
        assertEquals(2, recentTrips.getChildCount());
        recentTrips.getChildAt(0).performClick();
        waitFor(search::isFinishing);
        // The chosen place returns as the search activity's result, handed to the manual screen
        // with receiveResult.
        shadowOf(manual).receiveResult(departureIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Place Bellecour, Lyon", text(step1, R.id.edit_text_manual_trip_departure));

        step1.findViewById(R.id.edit_text_manual_trip_arrival).performClick();
        Intent arrivalIntent = shadowOf(manual).getNextStartedActivity();
        ForwardGeocodingActivity recents = Robolectric.buildActivity(ForwardGeocodingActivity.class, arrivalIntent).setup().get();
        laidOut(recents.findViewById(R.id.list_view_recents)).getChildAt(0).performClick();
        waitFor(recents::isFinishing);
        shadowOf(manual).receiveResult(arrivalIntent, shadowOf(recents).getResultCode(), shadowOf(recents).getResultIntent());
        assertEquals("Vienne", text(step1, R.id.edit_text_manual_trip_arrival));

        long now = System.currentTimeMillis();
        step1.findViewById(R.id.edit_text_manual_trip_date).performClick();
        long maxDate = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        // The date picker's maximum is the current time, checked within a window from a minute
        // before the click to just after it.
        assertTrue(maxDate >= now - 60_000 && maxDate <= System.currentTimeMillis());
        Calendar yesterday = hoursBack(24);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DAY_OF_MONTH));
        // Picks yesterday's date, then 09:00 and 30 minutes in the next dialogs.
        clickDialog(DatePickerDialog.BUTTON_POSITIVE);
        step1.findViewById(R.id.edit_text_manual_trip_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 0);
        clickDialog(TimePickerDialog.BUTTON_POSITIVE);
        step1.findViewById(R.id.edit_text_manual_trip_duration).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker_minutes)).setValue(30);
        clickDialog(Dialog.BUTTON_POSITIVE);
        // For this 30-minute trip, 200 km and 1 km are each refused and keep the pager on step 0;
        // 15 km is accepted and moves it to step 1.
        for (String km : new String[]{"200", "1", "15"}) {
            step1.findViewById(R.id.edit_text_manual_trip_distance).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_field)).setText(km);
            clickDialog(Dialog.BUTTON_POSITIVE);
            next(step1);
            if (!km.equals("15")) {
                assertEquals(0, pager.getCurrentItem());
            }
        }
        assertEquals(1, pager.getCurrentItem());

        View step2 = step(manual, DriverBookStep02Fragment.class);
        next(step2);
        assertEquals(manual.getString(R.string.all_fields_required), ShadowToast.getTextOfLatestToast());
        // Step 2 is accepted once a period, a weather and a road type are each chosen.
        step2.findViewById(R.id.trip_condition_item_period_day).performClick();
        step2.findViewById(R.id.trip_condition_item_weather_sun).performClick();
        step2.findViewById(R.id.trip_condition_item_roadtype_urban).performClick();
        next(step2);
        assertEquals(2, pager.getCurrentItem());

        View step3 = step(manual, DriverBookStep03Fragment.class);
        // Adds one U-turn before validating the maneuvers step.
        step3.findViewById(R.id.trip_maneuver_item_uturn).findViewById(R.id.text_view_plus).performClick();
        next(step3);
        View step4 = step(manual, DriverBookStep04Fragment.class);
        ((RatingBar) step4.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) step4.findViewById(R.id.edit_text_comment)).setText("Calm");
        // Validating step 4 after a rating and a comment finishes the screen with the success
        // toast.
        next(step4);
        waitFor(manual::isFinishing);
        assertEquals(manual.getString(R.string.edittrip_success), ShadowToast.getTextOfLatestToast());

        // Home gets the manual screen's result code with no data. The tab then shows six trips.
        shadowOf(home).receiveResult(manualIntent, shadowOf(manual).getResultCode(), null);
        waitFor(() -> "6".equals(text(trips.getView(), R.id.text_view_trip_count)));
        assertEquals(6, tripRows(trips).size());
    }

    @Test
    public void editingOneStepOfARecordedTripSendsThatStep() {
        HomeActivity home = signedInHome();
        LogbookTripsFragment trips = tab(open(home, R.id.nav_mileage_tracking), true);
        tripRows(trips).get(0).performClick();
        ActivityController<DriverBookTripDetailActivity> detailController = Robolectric.buildActivity(DriverBookTripDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        DriverBookTripDetailActivity detail = detailController.get();
        idle();
        View maneuvers = step(detail, DriverBookStep03Fragment.class);
        // The first trip starts with zero roundabouts on the maneuvers step of its detail screen.
        assertEquals("0", text(maneuvers.findViewById(R.id.trip_maneuver_item_roundabout), R.id.text_view_counter));
        // The edit icon opens ManualTripActivity. Validating step 3 alone finishes it with
        // RESULT_OK, without steps 1, 2 or 4.
        maneuvers.findViewById(R.id.image_view_edit).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        ManualTripActivity edit = Robolectric.buildActivity(ManualTripActivity.class, editIntent).setup().get();
        idle();
        View step3 = step(edit, DriverBookStep03Fragment.class);
        step3.findViewById(R.id.trip_maneuver_item_roundabout).findViewById(R.id.text_view_plus).performClick();
        next(step3);
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Same pause, result, resume order as for Home. The detail screen then shows the new
        // roundabout count of 1.
        detailController.pause();
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        detailController.resume();
        idle();
        assertEquals("1", text(step(detail, DriverBookStep03Fragment.class).findViewById(R.id.trip_maneuver_item_roundabout),
                R.id.text_view_counter));
    }

    /** A trip of the driver's as the server has analysed it, ending at the given time. */
    private static void serverTrip(String itinId, Calendar end, int km, int minutes, double litres, int logbookStatus) {
        // Dates are written with the server's own Gson. The start is the end minus the minutes,
        // the duration is in seconds and the distance in metres, so 20 km and 30 min become 20000
        // and 1800.
        String endDate = StandInServer.GSON.toJson(end.getTime());
        String startDate = StandInServer.GSON.toJson(new java.util.Date(end.getTimeInMillis() - minutes * 60_000L));
        JsonObject trip = JsonParser.parseString("{\"itinId\":\"" + itinId + "\",\"vehicleId\":\"v1\",\"comments\":[],\"endDate\":" + endDate
                + ",\"itineraryStatistics\":{\"tripDuration\":" + minutes * 60 + ",\"distance\":" + km * 1000 + ",\"transportationMode\":1,\"day\":true},"
                + "\"itineraryData\":{\"startDate\":" + startDate + ",\"endDate\":" + endDate + ",\"departureCity\":\"Lyon\",\"arrivalCity\":\"Vienne\","
                + "\"departureAddress\":\"Place Bellecour, Lyon\",\"arrivalAddress\":\"Vienne\"},"
                + "\"fuelEstimation\":{\"fuelVolume\":" + litres + "},\"safety\":{\"safetyScore\":8.5},"
                + "\"logbook\":{\"status\":" + logbookStatus + ",\"updateDate\":" + endDate + "}}").getAsJsonObject();
        // Every seeded trip gets the same two-point route and the vehicle v1.
        JsonObject route = JsonParser.parseString("{\"latitude\":[45.76,45.52],\"longitude\":[4.83,4.87]}").getAsJsonObject();
        StandInServer.state().driver(JANE).area(DriverTrips.class, DriverTrips::new).add(trip, route);
    }

    private static Calendar monthsBack(int months) {
        // Noon on the first day of a month, that many months back. Noon sits half a day from
        // either midnight, so the instant stays on that calendar day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar hoursBack(int hours) {
        // Now minus that many hours, keeping the current minutes and seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -hours);
        return calendar;
    }

    /** Jane signs in on the login screen the splash leads to, leaves the first-time tutorial, and lands home. */
    private HomeActivity signedInHome() {
        // This sign-in always expects the tutorial after login. The splash's first started intent
        // builds the login screen.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.mail_field)).setText(JANE);
        ((EditText) login.findViewById(R.id.password_field)).setText("Altima-2024");
        login.loginClicked(login.findViewById(R.id.mail_field));
        Intent[] started = new Intent[1];
        // Polls for the login's next start, which follows the server's answer.
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, started[0]).setup().get();
        tutorial.onBackPressed();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Keeps the controller so tests can pause and resume Home around results.
        homeController = Robolectric.buildActivity(HomeActivity.class, shadowOf(tutorial).getNextStartedActivity()).setup();
        idle();
        return homeController.get();
    }

    /** The drawer item chosen; the drawer's closing ends at once, in place of its animation. */
    private static Fragment open(HomeActivity home, int navId) {
        // Opens the drawer without animation, fires the item, closes the drawer at once and idles
        // so the fragment transaction has run. It then returns the fragment now in
        // fragment_layout.
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** The logbook's pro tab (or its only tab), else its perso tab. */
    private static LogbookTripsFragment tab(Fragment logbook, boolean first) {
        // Only child fragments that have a view count as tabs. With two tabs, the financial-report
        // button's label tells pro from perso, whatever order the fragment manager lists them in.
        // With one tab, it is returned for either request, and with none the get(0) throws.
        List<LogbookTripsFragment> tabs = new ArrayList<>();
        for (Fragment fragment : logbook.getChildFragmentManager().getFragments()) {
            if (fragment instanceof LogbookTripsFragment && fragment.getView() != null) {
                tabs.add((LogbookTripsFragment) fragment);
            }
        }
        if (!first && tabs.size() > 1) {
            TextView report = tabs.get(1).getView().findViewById(R.id.button_financial_report);
            return report.getText().toString().equals(logbook.getString(R.string.button_financial_report_personal)) ? tabs.get(1) : tabs.get(0);
        }
        if (tabs.size() > 1) {
            TextView report = tabs.get(0).getView().findViewById(R.id.button_financial_report);
            return report.getText().toString().equals(logbook.getString(R.string.button_financial_report_profesional)) ? tabs.get(0) : tabs.get(1);
        }
        return tabs.get(0);
    }

    private static List<View> tripRows(Fragment fragment) {
        // Idles first so pending list updates are applied. It then lays out the first RecyclerView
        // and keeps only children that hold the trip-info view.
        idle();
        List<View> rows = new ArrayList<>();
        RecyclerView list = laidOut(find(fragment.getView(), RecyclerView.class));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.dk_trip_list_item_info) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View step(FragmentActivity activity, Class<? extends Fragment> type) {
        // First fragment of the given type that has a view. Pager fragments without a view yet are
        // skipped, and no match fails the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    private static void next(View step) {
        // Taps the step's validate button, then idles so the pager move or the toast has happened
        // before checks.
        step.findViewById(R.id.button_validate).performClick();
        idle();
    }

    /** The report's month card of the calendar's month, as "main value|distance|trip count". */
    private static String card(FinancialReportActivity report, Calendar month) {
        View card = cardView(report, month);
        // Only the text before the first space of the trip-count label is kept, so "1 trips"
        // becomes "1".
        return text(card, R.id.text_view_value) + "|" + text(card, R.id.text_view_distance) + "|" + text(card, R.id.text_view_number_trip).split(" ")[0];
    }

    private static View cardView(FinancialReportActivity report, Calendar month) {
        // The title is built from the locale's long month name and the year. Each pager page is
        // selected and idled so its CardMonthFragment exists. The search runs over the child
        // fragments of the report's first fragment, and no match on any page fails the test.
        String title = month.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + month.get(Calendar.YEAR);
        ViewPager pager = report.findViewById(R.id.view_pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            idle();
            for (Fragment fragment : report.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                if (fragment instanceof CardMonthFragment && fragment.getView() != null
                        && text(fragment.getView(), R.id.text_view_title).equals(title)) {
                    return fragment.getView();
                }
            }
        }
        throw new AssertionError("No card for " + title);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Measures and lays the list out at a fixed 1080 by 4000 pixels so its rows are bound
        // before their children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Depth-first search for the first view of the type in child order, or null when there is
     * none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the AndroidX AlertDialog and the platform one, which DatePickerDialog and
        // TimePickerDialog extend. The click is followed by idle so its effects have run.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    private static void idle() {
        // Runs only the main-looper tasks due at the current looper time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() {
        // Moves the looper clock forward two seconds, running tasks posted with a delay inside
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 15 s of wall time, idling the main looper and sleeping 5 ms between
        // checks so answers from other threads can arrive and their main-thread callbacks run. A
        // timeout fails with the message, and an interrupt becomes an AssertionError.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("Timed out waiting for the stand-in server's answer", System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
