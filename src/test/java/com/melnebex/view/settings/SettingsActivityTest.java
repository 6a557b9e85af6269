/*
 * Robolectric tests that walk the settings screens the way a user would. Each test signs Jane in
 * through the splash, login, tutorial and Home's drawer (home()), opens a settings page by
 * clicking its button, acts on its views, and then checks the outcome in the preferences, the SDK
 * singletons, the notification manager or StandInServer's state. The framework never starts
 * activities here: nextStarted takes the intent the last activity asked for, and open checks its
 * target class and builds that activity. Each step must therefore use up one intent before the
 * next screen is started. Asynchronous work is awaited with StandInSdk.waitFor, and dialogs are
 * confirmed by answerYes.
 */
package com.melnebex.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.melnebex.R;
import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.DriveKitVehiclePicker;
import com.melnebex.drivekit.vehicle.field.LicensePlateField;
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;
import com.melnebex.drivekit.vehicle.ui.vehicles.activity.VehiclesListActivity;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.stubs.StandInServer;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.common.view.EditTextSettings;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.login.activity.LoginActivity;
import com.melnebex.view.settings.activity.AccountSettingsActivity;
import com.melnebex.view.settings.activity.DeleteAccountActivity;
import com.melnebex.view.settings.activity.GroupsSettingsActivity;
import com.melnebex.view.settings.activity.ModeAutoSettingsActivity;
import com.melnebex.view.settings.activity.NotificationSettingsActivity;
import com.melnebex.view.settings.activity.RankingSettingsActivity;
import com.melnebex.view.settings.activity.SettingsActivity;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * This is the address typed at login and the key used to look the driver up in StandInServer's
     * state, so both sides refer to the same account.
     */
    private static final String JANE = "jane.doe@example.com";

    private Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        // The server is reset after start, so changes made by an earlier test do not leak into
        // this one, such as the notRanked flag set by the ranking test or the driver removed by
        // the delete test.
        StandInServer.state().reset();
        app = RuntimeEnvironment.getApplication();
        // The preferences singleton is dropped before DriveKit is reset, so the next getInstance
        // builds it from this test's Application rather than from the one a former test left
        // behind.
        freshPreferences();
        DriveKit.INSTANCE.reset();
    }

    @Test
    public void theAccountPageShowsTheDriversFields() {
        AccountSettingsActivity account = open(settingsPage(R.id.button_account), AccountSettingsActivity.class);

        // The fields are read in child order, and the assertions below expect that order to be
        // email, last name, then first name.
        LinearLayout fields = account.findViewById(R.id.textInputLayoutContainer);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < fields.getChildCount(); i++) {
            values.add(((EditTextSettings) fields.getChildAt(i)).getText());
        }
        assertEquals(JANE, values.get(0));
        assertEquals("Doe", values.get(1));
        assertEquals("Jane", values.get(2));
    }

    @Test
    public void theNotificationSwitchesDeleteAndCreateTheirChannels() {
        NotificationSettingsActivity page = open(settingsPage(R.id.button_notifications), NotificationSettingsActivity.class);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        String finished = NotificationChannelType.TRIP_FINISHED.channelId;
        CompoundButton finishedSwitch = page.findViewById(R.id.notification_trip_finished).findViewById(R.id.switch_view);
        assertTrue(finishedSwitch.isChecked());

        // The first click turns the switch off, which deletes the trip-finished channel, so the
        // manager returns null for its id. The second click turns it back on and creates the
        // channel again.
        finishedSwitch.performClick();
        assertNull(manager.getNotificationChannel(finished));

        finishedSwitch.performClick();
        assertNotNull(manager.getNotificationChannel(finished));
    }

    @Test
    public void theStopTimeoutSeekBarRunsFromTwoToSixMinutesAndSetsTheSdksStopTimeout() {
        // The controller is kept instead of calling open because the check on the stop timeout
        // comes only after the activity is paused.
        ActivityController<ModeAutoSettingsActivity> controller = Robolectric.buildActivity(ModeAutoSettingsActivity.class, settingsPage(R.id.button_mode_auto)).setup();
        SeekBar seekBar = controller.get().findViewById(R.id.seekbar_settings_timeout).findViewById(R.id.seekbar_view);
        // The progress is an offset from two minutes over a range of 0 to 4. Progress 2 therefore
        // shows four minutes, and the maximum of 4 gives six.
        assertEquals(2, seekBar.getProgress());
        assertEquals(4, seekBar.getMax());

        seekBar.setProgress(3);
        controller.pause();

        // Progress 3 is 2 + 3 = 5 minutes, which the SDK's configuration holds as 300 seconds.
        assertEquals(300, DriveKitTripAnalysis.INSTANCE.getConfig().getStopTimeOut());
    }

    @Test
    public void theRankingSwitchPostsTheStatus() {
        RankingSettingsActivity page = open(settingsPage(R.id.button_ranking), RankingSettingsActivity.class);
        CompoundButton ranking = page.findViewById(R.id.switch_settings_ranking).findViewById(R.id.switch_view);
        assertTrue(ranking.isChecked());

        ranking.performClick();

        // The post is asynchronous. The test waits for the stored ranking preference to turn false
        // before it reads the driver's flag on the server.
        StandInSdk.waitFor(() -> !AppPreferencesUtils.getInstance(app).getRanking());
        assertTrue(StandInServer.state().driver(JANE).notRanked);
    }

    @Test
    public void theRankingSwitchRevertsWhenThePostFails() {
        RankingSettingsActivity page = open(settingsPage(R.id.button_ranking), RankingSettingsActivity.class);
        CompoundButton ranking = page.findViewById(R.id.switch_settings_ranking).findViewById(R.id.switch_view);
        // The dialog shown before the click is kept, so the wait below reacts only to a new dialog
        // and not to one that was already there.
        Dialog before = ShadowDialog.getLatestDialog();
        // With the server stopped the ranking post cannot succeed. The finally block restarts the
        // server even if the wait fails, so answerYes, the later assertions and the next tests can
        // reach it again.
        StandInServer.stop();
        try {
            ranking.performClick();
            StandInSdk.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StandInServer.start();
        }
        // Confirming the error dialog comes before the checks. The switch, the preference and the
        // server must then all still say ranked.
        answerYes();

        assertTrue(ranking.isChecked());
        assertTrue(AppPreferencesUtils.getInstance(app).getRanking());
        assertFalse(StandInServer.state().driver(JANE).notRanked);
    }

    @Test
    public void theGroupsPageListsTheGroupsOfTheDriver() {
        GroupsSettingsActivity page = open(settingsPage(R.id.button_groups), GroupsSettingsActivity.class);
        ListView groups = page.findViewById(R.id.list_view_groups);

        // The adapter is only set once the driver's groups have arrived, so a null adapter means
        // the list is still loading.
        StandInSdk.waitFor(() -> groups.getAdapter() != null);
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("Team North", groups.getAdapter().getItem(0));
    }

    @Test
    public void aVehiclesLicencePlateIsSavedThroughItsPutAndReadBack() {
        Intent settings = home();
        // The vehicle is created before the list opens, so the list's first sync already includes
        // it.
        Vehicle vehicle = createVehicle("CAR-0003", "Berline");
        VehiclesListActivity list = open(page(settings, R.id.button_my_vehicle), VehiclesListActivity.class);
        AtomicBoolean synced = new AtomicBoolean();
        // The list's own sync answers first: one still pending when the put answers would serve the refresh with the older list.
        DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((status, vehicles) -> synced.set(true), SynchronizationType.DEFAULT);
        StandInSdk.waitFor(synced::get);
        AtomicReference<Boolean> saved = new AtomicReference<>();

        // The list activity serves as the context for the field update. The callback's success
        // flag lands in saved, which stays null until the put answers.
        new LicensePlateField().onFieldUpdated(list, "AB-123-CD", vehicle, (success, message) -> saved.set(success));
        StandInSdk.waitFor(() -> saved.get() != null);

        assertTrue(saved.get());
        // The stored vehicle is read from the SDK's local query until it holds the new plate,
        // because the local copy may be refreshed after the callback has already fired.
        StandInSdk.waitFor(() -> "AB-123-CD".equals(new LicensePlateField().getValue(list, storedVehicle(vehicle.getVehicleId()))));
    }

    @Test
    public void signingOutWipesTheSessionResetsTheSdkAndReturnsToTheLoginScreen() {
        Intent settings = home();
        SettingsActivity page = open(settings, SettingsActivity.class);

        page.findViewById(R.id.button_sign_out).performClick();
        answerYes();

        // Signing out leaves an empty token rather than removing it, which is why the assertion
        // compares with the empty string.
        assertEquals("", AppPreferencesUtils.getInstance(app).getToken());
        assertFalse(DriveKit.INSTANCE.isUserConnected());
        // Sign-out starts the splash screen. With the session gone, the splash in turn starts the
        // login screen.
        SplashScreenActivity splash = open(nextStarted(), SplashScreenActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingTheAccountDeletesItThroughTheSdkAndSignsOut() {
        SettingsActivity settings = open(home(), SettingsActivity.class);
        // The delete page is launched through its companion from the settings activity, and open
        // then builds it from the intent that call queued.
        DeleteAccountActivity.Companion.launchActivity(settings);
        DeleteAccountActivity page = open(nextStarted(), DeleteAccountActivity.class);

        page.findViewById(R.id.button_delete_account).performClick();
        answerYes();

        // Deletion goes through the SDK and the server asynchronously, so the cleared token marks
        // the point where the sign-out has taken place.
        StandInSdk.waitFor(() -> "".equals(AppPreferencesUtils.getInstance(app).getToken()));
        assertNull(StandInServer.state().driver(JANE));
        assertEquals(SplashScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Jane signs in on the login screen the launcher opens, leaves the first login's tutorial, and opens the settings from Home's drawer; the settings' intent. */
    private Intent home() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        LoginActivity login = open(nextStarted(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.mail_field)).setText(JANE);
        ((EditText) login.findViewById(R.id.password_field)).setText("Altima-2024");
        // The login handler is called directly, with the password field passed in as the clicked
        // view.
        login.loginClicked(login.findViewById(R.id.password_field));
        AtomicReference<Intent> tutorial = new AtomicReference<>();
        // Login answers asynchronously, so the test waits until some activity has been started. On
        // a first login that activity is the tutorial.
        StandInSdk.waitFor(() -> {
            tutorial.set(shadowOf(app).getNextStartedActivity());
            return tutorial.get() != null;
        });
        TutorialActivity leaving = open(tutorial.get(), TutorialActivity.class);
        // Pressing back on the tutorial opens a confirmation dialog. Answering yes there leads on
        // to Home.
        leaving.onBackPressed();
        answerYes();
        HomeActivity home = open(nextStarted(), HomeActivity.class);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The drawer item is selected through the handler without opening the drawer. The settings
        // intent it starts is the value home() returns.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_parameters));
        return nextStarted();
    }

    /** A new process starts with no preferences instance (the one the former test's application made is dropped) and no SDK session. */
    private static void freshPreferences() {
        try {
            // This looks up a static field named INSTANCE by reflection and sets it to null. If
            // the lookup or the write fails, an AssertionError fails the test during setup.
            java.lang.reflect.Field instance = AppPreferencesUtils.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Intent settingsPage(int button) {
        return page(home(), button);
    }

    private Intent page(Intent settings, int button) {
        // Every call builds a new SettingsActivity from the given intent, clicks the button that
        // leads to a page, and returns the intent that click started.
        open(settings, SettingsActivity.class).findViewById(button).performClick();
        return nextStarted();
    }

    private static void answerYes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        // Idling the main looper runs the work the click posted, such as dismissing the dialog and
        // starting the next activity, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Robolectric removes the intent from the application's queue as it returns it. A null
        // here means the previous step started nothing.
        assertNotNull(next);
        return next;
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        // The target class is checked before building, so a wrong screen fails with both class
        // names and not with a ClassCastException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StandInSdk.waitFor(() -> true);
        return activity;
    }

    private Vehicle createVehicle(String dqIndex, String name) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // One reference carries both answers. It first holds the car characteristics, and
        // getAndSet(null) clears it so the second wait sees only the result of the creation.
        DriveKitVehiclePicker.INSTANCE.getCarCharacteristics(new VehicleVersion("", dqIndex), (status, car) -> answer.set(car));
        StandInSdk.waitFor(() -> answer.get() != null);
        DriveKitVehicle.INSTANCE.createCarVehicle((CarCharacteristics) answer.getAndSet(null), name, DetectionMode.GPS,
                (status, vehicle) -> answer.set(status == VehicleManagerStatus.SUCCESS ? vehicle : status), false);
        StandInSdk.waitFor(() -> answer.get() != null);
        return (Vehicle) answer.get();
    }

    private static Vehicle storedVehicle(String vehicleId) {
        // The vehicle is read from the SDK's local database by its id, not fetched from the
        // server.
        return (Vehicle) DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo("vehicleId", vehicleId).queryOne().executeOne();
    }
}
