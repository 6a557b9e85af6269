/*
 * Robolectric tests of the app's background work, run against StandInServer and the SDK. Every
 * test signs Jane in through the real splash and login screens. Each then drives one path: trip
 * recording and reposting, push routing, package replacement, the version checker or a background
 * logout. Each result is read from the notifications and toasts it produces. WorkManager jobs are
 * made to run through its TestDriver, and waits poll with StandInSdk.waitFor.
 */
package com.melnebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.melnebex.authentication.AuthenticationHelperKt;
import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderService;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager;
import com.melnebex.drivekit.tripanalysis.triprecordingwidget.stopconfirmation.TripStopButton;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;
import com.melnebex.drivekit.vehicle.DriveKitVehiclePicker;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.receiver.PackageReplacedReceiver;
import com.melnebex.service.messaging.MyFirebaseMessagingService;
import com.melnebex.stubs.AppRoutes;
import com.melnebex.stubs.StandInServer;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.controller.CoachingController;
import com.melnebex.view.login.activity.LoginActivity;
import com.melnebex.view.settings.activity.ModeAutoSettingsActivity;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * The application instance Robolectric creates for each test.
     */
    private Application app;
    private NotificationManager manager;
    /**
     * Shadow used to read posted notifications by id.
     */
    private ShadowNotificationManager notifications;

    /**
     * The server is started, its state reset and the SDK reset before each test, so no accounts or
     * tokens carry over.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        StandInServer.state().reset();
        DriveKit.INSTANCE.reset();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        // Only location permissions are granted and GPS is enabled, so trip recording can start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sticky battery broadcast: level 40 out of scale 50 reads as 80% charge to anything that
        // queries it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 50));
    }

    /**
     * Three trips in a row: one with no fixes, one with ten, and one whose post fails because the
     * token has expired and is later reposted by a worker.
     */
    @Test
    public void aTripRecordedInTheAppIsPostedSavedAndNotifiedOneWithoutFixesIsCancelledAndAFailedPostIsRepostedByItsWorker() throws Exception {
        signIn();
        ModeAutoSettingsActivity settings = Robolectric.buildActivity(ModeAutoSettingsActivity.class).setup().get();
        View button = settings.getSupportFragmentManager().findFragmentById(R.id.button_start_stop_trip).requireView();

        record(button, 0);
        // With zero fixes the trip ends in notification 102. Its tap intent goes to the splash
        // screen, not to a trip detail.
        stop(button);
        StandInSdk.waitFor(() -> notifications.getNotification(102) != null && !DriveKitTripAnalysis.INSTANCE.isTripRunning());
        assertEquals(SplashScreenActivity.class.getName(), lastIntent(notifications.getNotification(102)).getComponent().getClassName());

        // Ten fixes 100 m apart give nine intervals, so the saved trip's distance is 9 × 100 = 900
        // m, within 5 m.
        record(button, 10);
        stop(button);
        StandInSdk.waitFor(() -> notifications.getNotification(101) != null && !DriveKitTripAnalysis.INSTANCE.isTripRunning());
        Intent detail = lastIntent(notifications.getNotification(101));
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        String itinId = detail.getStringExtra("itinId-extra");
        assertEquals(900, DbTripAccess.INSTANCE.findTrip(itinId).executeOne().getTripStatistics().getDistance(), 5);

        // Notifications are cleared so the later check that 101 is absent refers only to this
        // third trip.
        manager.cancelAll();
        StandInServer.state().expireTokens(StandInServer.state().driver(StandInSdk.JANE));
        record(button, 3);
        // The trip id is read while the trip is still running. The name built from it is both the
        // file kept after a failed post and the tag of its repost job.
        String file = "trip_" + TripRecorderManager.INSTANCE.getCurrentTripId();
        stop(button);
        StandInSdk.waitFor(() -> notifications.getNotification(103) != null && new File(app.getFilesDir(), file).exists());
        // A failed post shows 103 and keeps the trip file, and no trip detail notification is
        // posted.
        assertNull(notifications.getNotification(101));

        AtomicReference<Object> synced = new AtomicReference<>();
        DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((status, vehicles) -> synced.set(status), SynchronizationType.DEFAULT);
        // A vehicle sync forces new authentication; the wait ends once the SDK's token belongs to
        // a driver again.
        StandInSdk.waitFor(() -> synced.get() != null && StandInServer.state().driverForToken(DriveKit.INSTANCE.getToken()) != null);
        WorkInfo repost = WorkManager.getInstance(app).getWorkInfosByTag(file).get().get(0);
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        // The repost job's delay and constraints are lifted so the TestDriver runs it now.
        driver.setInitialDelayMet(repost.getId());
        driver.setAllConstraintsMet(repost.getId());
        StandInSdk.waitFor(() -> notifications.getNotification(101) != null && !new File(app.getFilesDir(), file).exists());
        String repostedId = lastIntent(notifications.getNotification(101)).getStringExtra("itinId-extra");
        // The repost returns a new itinerary id that differs from the first trip's, and that trip
        // is saved locally.
        assertFalse(itinId.equals(repostedId));
        assertNotNull(DbTripAccess.INSTANCE.findTrip(repostedId).executeOne());
    }

    /**
     * Device token registration and push routing by category: toast, redirect notification, home
     * notification, and coaching pushes held until a coaching sync.
     */
    @Test
    public void pushesGoWhereTheirCategoryRoutesThemAndTheTokenIsRegistered() {
        signIn();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onNewToken("device-token-1");
        List<String> ids = StandInServer.state().driver(StandInSdk.JANE).area(AppRoutes.Devices.class, AppRoutes.Devices::new).notificationIds;
        // onNewToken must register the token in Jane's Devices area on the server.
        StandInSdk.waitFor(() -> ids.contains("device-token-1"));

        // A challenge push without args shows no toast; with the arg it shows the formatted banner
        // text.
        service.onMessageReceived(push("challenge", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        service.onMessageReceived(push("challenge", "Zoe"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.maintenance_book_alert_banner, "Zoe"), ShadowToast.getTextOfLatestToast());

        // Removing the notification flag makes this a data-only push. It is shown as notification
        // 100 with the given title, text and redirect URL as intent data.
        Bundle redirect = data("pushCustomer.redirect", null);
        redirect.remove("gcm.n.e");
        redirect.putString("content.title", "Offer");
        redirect.putString("content.message", "Read it");
        redirect.putString("redirect.url", "https://example.com/offer");
        service.onMessageReceived(new RemoteMessage(redirect));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications.getNotification(100);
        assertEquals("Offer", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Read it", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("https://example.com/offer", lastIntent(shown).getDataString());
        manager.cancelAll();
        // A push with no category still ends as notification 100, opening HomeActivity.
        Bundle noCategory = data(null, null);
        noCategory.putString("content.message", "Hello");
        service.onMessageReceived(new RemoteMessage(noCategory));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), lastIntent(notifications.getNotification(100)).getComponent().getClassName());

        ShadowToast.reset();
        manager.cancelAll();
        // Badge, unknown and tip pushes show nothing at once: no toast and no notification.
        service.onMessageReceived(push("coaching.badge", "Badge"));
        service.onMessageReceived(push("unknown.category", "Other"));
        service.onMessageReceived(push("coaching.tip", "Tip"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, notifications.size());
        // After the coaching sync, the held tip is shown as a toast formatted with its arg.
        CoachingController.getInstance().synchronizeMessage(status -> { });
        StandInSdk.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.maintenance_book_alert_banner, "Tip"), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A package replacement must post notification 113, which setUp's location-only grants leave
     * due, and must sync vehicles back from the server.
     */
    @Test
    public void packageReplacedSyncsTheVehiclesAndWarnsOfMissingNearbyPermissions() {
        signIn();
        AtomicReference<Object> answer = new AtomicReference<>();
        // Characteristics of car version CAR-0004 are fetched first, because createCarVehicle
        // needs them.
        DriveKitVehiclePicker.INSTANCE.getCarCharacteristics(new VehicleVersion("", "CAR-0004"), (status, car) -> answer.set(car));
        StandInSdk.waitFor(() -> answer.get() != null);
        DriveKitVehicle.INSTANCE.createCarVehicle((com.melnebex.drivekit.vehicle.picker.CarCharacteristics) answer.getAndSet(null),
                "Zoe", DetectionMode.GPS, (status, vehicle) -> answer.set(status), false);
        StandInSdk.waitFor(() -> answer.get() != null);
        assertEquals(VehicleManagerStatus.SUCCESS, answer.getAndSet(null));
        // Resets the vehicle module, so the vehicle now lives only on the server until the
        // receiver syncs it.
        DriveKitVehicle.INSTANCE.reset();

        new PackageReplacedReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNotNull(notifications.getNotification(113));
        // Polls the cache until the sync has stored a non-empty list.
        StandInSdk.waitFor(() -> {
            DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((status, vehicles) -> answer.set(vehicles), SynchronizationType.CACHE);
            return answer.get() instanceof List && !((List<?>) answer.get()).isEmpty();
        });
        assertEquals("Zoe", ((Vehicle) ((List<?>) answer.get()).get(0)).getName());
    }

    /**
     * The login flow schedules a unique versions-checker job. Raising the company's store version
     * to 680 makes it post notification 118, opening HomeActivity.
     */
    @Test
    public void theVersionsCheckerScheduledAtLoginNotifiesANewerStoreVersion() throws Exception {
        signIn();
        StandInServer.state().company(StandInSdk.API_KEY).currentAndroidVersion = 680;
        WorkInfo checker = WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkerUtils.WorkerTags.VERSIONS_CHECKER.name()).get().get(0);
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(checker.getId());
        StandInSdk.waitFor(() -> notifications.getNotification(118) != null);
        assertEquals(HomeActivity.class.getName(), lastIntent(notifications.getNotification(118)).getComponent().getClassName());
    }

    /**
     * Removing Jane on the server makes the next authenticated call fail. That call signs her out
     * in the background, posts 111 and restarts the splash screen.
     */
    @Test
    public void aBackgroundLogoutSchedulesTheLoginCheckerWhichRemindsTheSignedOutUser() throws Exception {
        signIn();
        StandInServer.state().removeDriver(StandInServer.state().driver(StandInSdk.JANE));
        DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((status, vehicles) -> { }, SynchronizationType.DEFAULT);
        StandInSdk.waitFor(() -> notifications.getNotification(111) != null);
        assertFalse(AuthenticationHelperKt.isUserLogged(app));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        manager.cancelAll();
        // Signing out also queues the unique LOGIN_CHECKER_TAG job. Meeting its period delay runs
        // it, which posts 111 again.
        WorkInfo checker = WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkerUtils.WorkerTags.LOGIN_CHECKER_TAG.name()).get().get(0);
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(checker.getId());
        assertNotNull(notifications.getNotification(111));
    }

    /** Signs Jane in on the login screen the splash screen opens, and waits for the end of the login chain. */
    private void signIn() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash screen starts the connection flow for a signed-out user, and that intent is
        // used to build LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((TextView) login.findViewById(R.id.mail_field)).setText(StandInSdk.JANE);
        ((TextView) login.findViewById(R.id.password_field)).setText("Altima-2024");
        View passwordWrapper = login.findViewById(R.id.password_wrapper);
        ViewGroup form = (ViewGroup) passwordWrapper.getParent();
        // The control right after the password wrapper in its parent is tapped to submit the form.
        form.getChildAt(form.indexOfChild(passwordWrapper) + 1).performClick();
        // Login finishes its activity at the end of the chain; only then is the SDK checked for a
        // connected user.
        StandInSdk.waitFor(login::isFinishing);
        assertTrue(DriveKit.INSTANCE.isUserConnected());
    }

    /** Starts a trip with the app's recording button, runs the recorder service as Android would, and feeds it fixes 100 m and 10 s apart. */
    private void record(View button, int fixes) {
        // Started services are drained until the recorder's intent, skipping any others the tap
        // started. With no recorder intent, the loop fails on null.
        button.performClick();
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!RecorderService.class.getName().equals(service.getComponent().getClassName()));
        // Runs the recorder with start flags 0 and start id 1, as the system would for a first
        // start.
        Robolectric.buildService(RecorderService.class, service).create().startCommand(0, 1);
        assertEquals(State.RUNNING, DriveKitTripAnalysis.INSTANCE.getRecorderState());
        StandInSdk.driveFixes(fixes);
    }

    /** The running trip's button asks how to end it: the first choice stops the trip. */
    private static void stop(View button) {
        // The second tap on the running trip's button opens a dialog of choices instead of
        // stopping at once.
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView()).performClick();
    }

    /**
     * Depth-first, first match wins; null when the tree has no TripStopButton.
     */
    private static View find(View view) {
        if (view instanceof TripStopButton) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A data push of the category with its notification part; with args, that part names a string of the app to format them into. */
    private static RemoteMessage push(String category, String arg) {
        // RemoteMessage takes the bundle as is, so these keys are what the service reads.
        return new RemoteMessage(data(category, arg));
    }

    private static Bundle data(String category, String arg) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        // gcm.n.e set to 1 marks the message as having a notification part.
        bundle.putString("gcm.n.e", "1");
        if (arg != null) {
            bundle.putString("gcm.n.body_loc_key", "maintenance_book_alert_banner");
            // Args go as a JSON array of one string, formatted into the named string resource.
            bundle.putString("gcm.n.body_loc_args", "[\"" + arg + "\"]");
        }
        return bundle;
    }

    private static Intent lastIntent(Notification notification) {
        // The pending intent may hold a back stack; the last saved intent is the screen that opens
        // on top. A notification without a content intent fails here.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }
}
