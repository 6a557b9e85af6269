/*
 * End-to-end Robolectric checks of the home screen against StandInServer: the dashboard's
 * synthesis cards, drawer navigation, opening a trip, the advice empty view and the coaching read
 * state. setUp resets the server state and the SDK before every test and clears queued activity
 * starts. Each test then signs in through splash, login and, when shown, the tutorial. Activities
 * are not launched by the system: next pulls each started Intent off a shadow, Robolectric builds
 * the activity by hand, and StandInSdk.waitFor polls for asynchronous SDK work. Expected dashboard
 * values are recomputed from the server's driving.json rather than written into the test.
 */
package com.melnebex.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.ui.challengelist.fragment.ChallengeFragment;
import com.melnebex.drivekit.driverachievement.ui.badges.fragment.BadgesListFragment;
import com.melnebex.drivekit.driverachievement.ui.rankings.fragment.RankingListFragment;
import com.melnebex.drivekit.driverachievement.ui.streaks.fragment.StreaksListFragment;
import com.melnebex.drivekit.timeline.ui.TimelineActivity;
import com.melnebex.drivekit.ui.driverprofile.DriverProfileActivity;
import com.melnebex.drivekit.ui.mysynthesis.MySynthesisActivity;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.drivekit.ui.tripdetail.fragments.TripDetailFragment;
import com.melnebex.drivekit.ui.trips.activity.TripListActivity;
import com.melnebex.config.DriveKitConfig;
import com.melnebex.drivekit.coaching.DriveKitCoaching;
import com.melnebex.view.coaching.activity.CoachingMessageDetailActivity;
import com.melnebex.view.coaching.activity.CoachingMessageListActivity;
import com.melnebex.view.home.controller.CoachingController;
import com.melnebex.view.home.fragment.CoachingFragment;
import com.melnebex.view.home.fragment.DashboardFragment;
import com.melnebex.view.home.fragment.advices.AdvicesPagerFragment;
import com.melnebex.drivekit.StandInSdk;
import com.melnebex.stubs.StandInServer;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.login.activity.LoginActivity;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        StandInServer.start();
        // Clears server state a previous test may have changed, such as coaching messages marked
        // read.
        StandInServer.state().reset();
        DriveKitConfig.getInstance().resetSDK();
        // Runs the main-looper tasks queued by the SDK reset before any activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops starts left queued from the previous test, so next() does not return an earlier
        // test's intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void theDashboardShowsTheWeeksAndMonthsTripsOfTheServer() throws Exception {
        HomeActivity home = signIn();
        ViewGroup cards = home.findViewById(R.id.layout_synthesis_cards);
        // Exactly two cards: the current week's first, then the current month's.
        assertEquals(2, cards.getChildCount());
        Calendar week = startOfToday();
        // Moves back to the locale's first day of the current week at midnight, the lower bound of
        // the week card. The month card starts at day 1 instead.
        week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
        Calendar month = startOfToday();
        month.set(Calendar.DAY_OF_MONTH, 1);
        assertCard(cards.getChildAt(0), home.getString(R.string.my_weekly_consumption_price), week.getTimeInMillis());
        assertCard(cards.getChildAt(1), home.getString(R.string.my_monthly_consumption_price), month.getTimeInMillis());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        HomeActivity home = signIn();
        // LinkedHashMap keeps insertion order, so the items are selected in this order and the
        // dashboard comes last.
        Map<Integer, Class<?>> fragments = new LinkedHashMap<>();
        fragments.put(R.id.nav_advices, AdvicesPagerFragment.class);
        fragments.put(R.id.nav_coaching, CoachingFragment.class);
        fragments.put(R.id.nav_challenges, ChallengeFragment.class);
        fragments.put(R.id.nav_badges, BadgesListFragment.class);
        fragments.put(R.id.nav_streaks, StreaksListFragment.class);
        fragments.put(R.id.nav_ranking, RankingListFragment.class);
        fragments.put(R.id.nav_dashboard, DashboardFragment.class);
        // Each of these items swaps the fragment in fragment_layout. isResumed shows the new
        // fragment reached the resumed state once select idled the looper.
        for (Map.Entry<Integer, Class<?>> item : fragments.entrySet()) {
            select(home, item.getKey());
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
            assertEquals(item.getValue(), shown.getClass());
            assertTrue(shown.isResumed());
        }
        // These items start a separate activity instead. Each intent is checked by class name,
        // then built and set up to show the screen can be created from it.
        Map<Integer, Class<? extends Activity>> activities = new LinkedHashMap<>();
        activities.put(R.id.nav_trips, TripListActivity.class);
        activities.put(R.id.nav_timeline, TimelineActivity.class);
        activities.put(R.id.nav_mysynthesis, MySynthesisActivity.class);
        activities.put(R.id.nav_driverProfile, DriverProfileActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> item : activities.entrySet()) {
            select(home, item.getKey());
            Intent started = next(home);
            assertEquals(item.getValue().getName(), started.getComponent().getClassName());
            assertTrue(Robolectric.buildActivity(item.getValue(), started).setup().get().getWindow().getDecorView().isShown());
        }
    }

    @Test
    public void aTripOpensWithItsPricingTab() {
        HomeActivity home = signIn();
        select(home, R.id.nav_trips);
        TripListActivity list = Robolectric.buildActivity(TripListActivity.class, next(home)).setup().get();
        // Waits until at least two children are laid out, then clicks the second one.
        StandInSdk.waitFor(() -> laidOutList(list).getChildCount() > 1);
        laidOutList(list).getChildAt(1).performClick();
        Intent opened = next(list);
        assertEquals(TripDetailActivity.class.getName(), opened.getComponent().getClassName());
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, opened).setup().get();
        StandInSdk.waitFor(() -> detail.findViewById(R.id.trip_price) != null);
        // The price and distance labels are read only after the wait above has found the price
        // view in the detail layout.
        assertEquals("- €", ((TextView) detail.findViewById(R.id.trip_price)).getText().toString());
        assertEquals("25 km", ((TextView) detail.findViewById(R.id.trip_distance)).getText().toString());
        // JSON fragment that Crashlytics writes for the custom key last_itinId, with the itinerary
        // id carried by the detail intent. The wait ends once the opened trip's id is in the keys
        // files.
        String opening = "\"last_itinId\":\"" + opened.getStringExtra(TripDetailFragment.ITIN_ID_EXTRA) + "\"";
        StandInSdk.waitFor(() -> crashlyticsKeys().contains(opening));
    }

    @Test
    public void theAdvicesShowTheirEmptyViewWithoutAdvices() {
        HomeActivity home = signIn();
        select(home, R.id.nav_advices);
        // The wait needs the empty view to be shown, not merely present in the layout. The list
        // itself must then be GONE.
        StandInSdk.waitFor(() -> home.findViewById(R.id.empty_view) != null && home.findViewById(R.id.empty_view).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void aCoachingMessageIsMarkedReadOnTheServer() {
        HomeActivity home = signIn();
        // Pulls the server's coaching messages into the SDK store before the badge is read.
        syncCoachingMessages();
        // Two unread messages in all before any is opened; the first coaching type accounts for
        // one of them.
        assertEquals("2", badge(home, R.id.nav_coaching));
        select(home, R.id.nav_coaching);
        ViewGroup types = home.findViewById(R.id.layout_coaching_types);
        assertEquals("1", ((TextView) types.getChildAt(0).findViewById(R.id.text_view_notification)).getText().toString());
        types.getChildAt(0).performClick();
        CoachingMessageListActivity list = Robolectric.buildActivity(CoachingMessageListActivity.class, next(home)).setup().get();
        // Lays the message list out so its first row exists, then opens that message's detail
        // screen.
        laidOutList(list).getChildAt(0).performClick();
        Robolectric.buildActivity(CoachingMessageDetailActivity.class, next(list)).setup();
        // Opening the detail drops the messaging unread count to 0, and the drawer badge goes from
        // 2 to 1.
        StandInSdk.waitFor(() -> CoachingController.getInstance().getUnreadMessagingMessage() == 0);
        assertEquals("1", badge(home, R.id.nav_coaching));

        // Resets the coaching module and syncs again from the server. The read flag and the single
        // unread message seen afterwards are then what the server returned.
        DriveKitCoaching.INSTANCE.reset();
        syncCoachingMessages();
        assertTrue(CoachingController.getInstance().findMessageById("m-jane-welcome").getRead());
        assertEquals(1, CoachingController.getInstance().getTotalUnreadMessages());
    }

    /** The counter the drawer shows beside the item. */
    /** The custom keys that Crashlytics writes for its open sessions, in the files of the application Firebase started with. */
    private static String crashlyticsKeys() {
        // Walks every file under the Firebase app's files directory and concatenates those whose
        // last path element is named keys. It returns an empty string when none exist yet, which
        // keeps the caller polling. An IOException is rethrown unchecked so the waitFor lambda can
        // call this method.
        StringBuilder keys = new StringBuilder();
        try (Stream<Path> files = Files.walk(FirebaseApp.getInstance().getApplicationContext().getFilesDir().toPath())) {
            for (Path file : files.filter(path -> path.endsWith("keys")).toList()) {
                keys.append(Files.readString(file));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return keys.toString();
    }

    private static String badge(HomeActivity home, int itemId) {
        // The item is looked up by id in the navigation menu. Its counter is the
        // text_view_notification view inside the item's action view.
        MenuItem item = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        return ((TextView) item.getActionView().findViewById(R.id.text_view_notification)).getText().toString();
    }

    /** The messages of the server into the SDK's store, as a coaching push has the app do (the committed modules skip it). */
    private static void syncCoachingMessages() {
        // One-element array so the lambda can set the flag. The callback's status is ignored, so a
        // failed sync also ends the wait.
        boolean[] synced = {false};
        CoachingController.getInstance().synchronizeMessage(status -> synced[0] = true);
        StandInSdk.waitFor(() -> synced[0]);
    }

    private static Calendar startOfToday() {
        // Midnight today in the default time zone: the base for the week and month bounds and for
        // the trips' day offsets.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** The card's title, then the km and the active days of jane's trips in driving.json that started from the given time on. */
    private static void assertCard(View card, String title, long from) throws Exception {
        long today = startOfToday().getTimeInMillis();
        double km = 0;
        Set<Long> days = new HashSet<>();
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "server", "driving.json"))) {
            JsonArray trips = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("drivers")
                    .getAsJsonObject(StandInSdk.JANE).getAsJsonArray("trips");
            for (JsonElement element : trips) {
                JsonObject trip = element.getAsJsonObject();
                // A trip's day field is a whole-day offset from today's midnight, and its hour is
                // a time within that day. For example, day -1 and hour 8.5 mean yesterday at
                // 08:30, and the trip counts for the card when that instant is at or after from.
                long day = today + trip.get("day").getAsLong() * 86_400_000L;
                if (day + (long) (trip.get("hour").getAsDouble() * 3_600_000L) >= from) {
                    km += trip.get("distance").getAsDouble();
                    // Days are kept as midnight timestamps in a set, so two trips on one day count
                    // as one active day.
                    days.add(day);
                }
            }
        }
        assertEquals(title, text(card, R.id.text_view_title));
        // The middle text keeps only digits and commas, and the comma becomes a dot, so "12,4 km"
        // parses as 12.4. A 0.5 km tolerance absorbs the screen's rounding.
        assertEquals(km, Double.parseDouble(text(card, R.id.text_view_middle).replaceAll("[^0-9,]", "").replace(',', '.')), 0.5);
        // The bottom line must start with the active-day count followed by a space.
        assertTrue(text(card, R.id.text_view_bottom).startsWith(days.size() + " "));
    }

    private static void select(HomeActivity home, int itemId) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation and fires the item as a tap would. It closes the
        // drawer at once, then runs queued main-looper work so the fragment swap or activity start
        // has happened before the caller checks.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first list of the activity's content, laid out on a 1080 x 4000 screen. */
    private static RecyclerView laidOutList(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // Forces a measure and layout pass at fixed sizes so the RecyclerView has its rows bound
        // before the caller reads its children. The 4000-pixel height leaves room for many rows.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 4000);
        return find(content);
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when the tree
     * has none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Jane signs in on the login screen the launcher leads to, and leaves the first-login tutorial (when the app shows it) for Home. */
    private static HomeActivity signIn() {
        // Grants the location, activity recognition, notification and Bluetooth permissions before
        // any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash's first started intent is used to build the login screen by hand.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(splash)).setup().get();
        ((EditText) login.findViewById(R.id.mail_field)).setText(StandInSdk.JANE);
        ((EditText) login.findViewById(R.id.password_field)).setText("Altima-2024");
        // loginClicked takes a View, as a click handler does; the password field serves as that
        // view.
        login.loginClicked(login.findViewById(R.id.password_field));
        Intent started = next(login);
        // The next started screen decides the path. From the tutorial, back then the dialog's
        // positive button leads on, and the tutorial's own next intent is the home one.
        if (started.getComponent().getClassName().equals(TutorialActivity.class.getName())) {
            TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, started).setup().get();
            tutorial.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            started = next(tutorial);
        }
        return Robolectric.buildActivity(HomeActivity.class, started).setup().get();
    }

    /**
     * Polls the activity's shadow until it reports a started intent, or until StandInSdk.waitFor
     * gives up, and returns the first one found. The list only gives the lambda somewhere to put
     * the intent.
     */
    private static Intent next(Activity activity) {
        List<Intent> started = new ArrayList<>();
        StandInSdk.waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                started.add(intent);
            }
            return !started.isEmpty();
        });
        return started.get(0);
    }
}
