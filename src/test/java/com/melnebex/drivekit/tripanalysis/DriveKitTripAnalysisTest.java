/*
 * Runs the trip analysis module under Robolectric against the StandInServer. setUp prepares the
 * device (location permissions, GPS provider, battery broadcast), signs in to the app backend,
 * connects a DriveKit user and initializes trip analysis with an Events listener. One test starts
 * a manual trip, runs RecorderService by hand and cancels it through CancelReceiver. The other
 * validates, stores and syncs working hours. Asynchronous results are collected in fields or
 * arrays and polled with await, which pumps the main looper between checks.
 */
package com.melnebex.drivekit.tripanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.core.common.DKDay;
import com.melnebex.drivekit.core.networking.NetworkingTaskManagerTest;
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric;
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse;
import com.melnebex.drivekit.tripanalysis.entity.TripNotification;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo;
import com.melnebex.drivekit.tripanalysis.receiver.CancelReceiver;
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity;
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType;
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip;
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderService;
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursDayConfiguration;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursTimeSlotStatus;
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursStatus;
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursStatus;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.stubs.StandInServer;
import com.melnebex.utils.AppPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DriveKitTripAnalysisTest {

    /**
     * Keeps only the finished-trip response and the cancel reason, which the assertions read;
     * every other callback is ignored.
     */
    private static final class Events implements TripListener {
        PostGenericResponse response;
        CancelTrip cancelled;

        @Override public void tripStarted(StartMode startMode) {}
        @Override public void potentialTripStart(StartMode startMode) {}
        @Override public void tripPoint(TripPoint tripPoint) {}
        /**
         * response stays null unless a trip reaches tripFinished, and the cancel test relies on
         * that.
         */
        @Override public void tripFinished(PostGeneric post, PostGenericResponse response) { this.response = response; }
        @Override public void tripCancelled(CancelTrip cancelTrip) { cancelled = cancelTrip; }
        @Override public void tripSavedForRepost() {}
        @Override public void beaconDetected() {}
        @Override public void crashDetected(DKCrashInfo crashInfo) {}
        @Override public void crashFeedbackSent(DKCrashInfo crashInfo, CrashFeedbackType feedbackType, CrashFeedbackSeverity severity) {}
        @Override public void sdkStateChanged(State state) {}
        @Override public void onDeviceConfigEvent(DeviceConfigEvent deviceConfigEvent) {}
    }

    private final Events events = new Events();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called before anything is configured, so the API key, user and listener set below are
        // applied to the reset state.
        NetworkingTaskManagerTest.resetDriveKit();
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The sticky battery intent reports level 40 on scale 50, which is 80 percent for any code
        // that reads the sticky broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 50));
        signInToTheApp();
        DriveKit.INSTANCE.setApiKey("altima-standin-key");
        DriveKit.INSTANCE.setUserId("jane.doe@example.com");
        // Connecting the user finishes asynchronously, so setup waits for it before initializing
        // trip analysis.
        await(DriveKit.INSTANCE::isUserConnected);
        DriveKitTripAnalysis.INSTANCE.initialize(new TripNotification("Trip", "Recording", android.R.drawable.ic_dialog_info), events);
        DriveKitTripAnalysis.INSTANCE.setVehiclesConfigTakeover(true);
        DriveKitTripAnalysis.INSTANCE.activateCrashDetection(false);
    }

    @After
    public void tearDown() {
        // JUnit creates a new Events for each test, so the old listener is removed from the
        // INSTANCE singleton; otherwise listeners would pile up across tests.
        DriveKitTripAnalysis.INSTANCE.removeTripListener(events);
    }

    @Test
    public void cancellingFromTheNotificationReportsTheReasonAndEndsTheRecording() {
        recordManualTrip(2);
        // An empty intent is enough here; the test expects the receiver to report CancelTrip.USER
        // as the reason.
        new CancelReceiver().onReceive(app, new Intent());
        assertEquals(CancelTrip.USER, events.cancelled);
        // The recorder stops asynchronously, so the test polls for INACTIVE instead of asserting
        // it at once.
        await(() -> DriveKitTripAnalysis.INSTANCE.getRecorderState() == State.INACTIVE);
        assertNull(events.response);
    }

    @Test
    public void workingHoursWithADayTwiceAreRefusedWithTheirStatusAndValidOnesAreStoredAndSynced() {
        List<DKWorkingHoursDayConfiguration> days = new ArrayList<>();
        // One configuration per DKDay, in enum order, each working from 8.0 to 17.5 and not a day
        // off.
        for (DKDay day : DKDay.values()) days.add(new DKWorkingHoursDayConfiguration(day, false, false, 8.0, 17.5));
        // Replacing the seventh entry with a second MONDAY makes one day appear twice, which must
        // fail with DUPLICATED_DAY.
        days.set(6, new DKWorkingHoursDayConfiguration(DKDay.MONDAY, true, false, null, null));
        UpdateWorkingHoursStatus[] status = {null};
        DriveKitTripAnalysis.INSTANCE.updateWorkingHours(new DKWorkingHours(true, DKWorkingHoursTimeSlotStatus.BUSINESS,
                DKWorkingHoursTimeSlotStatus.DISABLED, days), result -> status[0] = result);
        await(() -> status[0] != null);
        assertEquals(UpdateWorkingHoursStatus.DUPLICATED_DAY, status[0]);

        // The seventh entry becomes SUNDAY with the whole day off, so every day now appears once
        // and the update succeeds.
        days.set(6, new DKWorkingHoursDayConfiguration(DKDay.SUNDAY, true, false, null, null));
        // Cleared so the await below waits for the new callback and not the earlier DUPLICATED_DAY
        // result.
        status[0] = null;
        DriveKitTripAnalysis.INSTANCE.updateWorkingHours(new DKWorkingHours(true, DKWorkingHoursTimeSlotStatus.BUSINESS,
                DKWorkingHoursTimeSlotStatus.DISABLED, days), result -> status[0] = result);
        await(() -> status[0] != null);
        assertEquals(UpdateWorkingHoursStatus.SUCCESS, status[0]);

        // Holds the sync status and the returned hours from the two-argument callback.
        Object[] synced = {null, null};
        DriveKitTripAnalysis.INSTANCE.getWorkingHours((syncStatus, workingHours) -> {
            synced[0] = syncStatus;
            synced[1] = workingHours;
        });
        await(() -> synced[0] != null);
        assertEquals(SyncWorkingHoursStatus.SUCCESS, synced[0]);
        DKWorkingHours hours = (DKWorkingHours) synced[1];
        assertTrue(hours.getEnable());
        // Index 6 still holds SUNDAY, so the synced list keeps the order the days were sent in.
        assertEquals(DKDay.SUNDAY, hours.getDayConfiguration().get(6).getDay());
        assertTrue(hours.getDayConfiguration().get(6).getEntireDayOff());
        assertEquals(17.5, hours.getDayConfiguration().get(0).getEndTime(), 0.0);
        assertFalse(hours.getDayConfiguration().get(0).getEntireDayOff());

        Object[] cached = {null};
        // The cached read is asserted right after the call with no await, so the test relies on
        // the CACHE callback running before getWorkingHours returns.
        DriveKitTripAnalysis.INSTANCE.getWorkingHours((syncStatus, workingHours) -> cached[0] = workingHours, SynchronizationType.CACHE);
        assertEquals(17.5, ((DKWorkingHours) cached[0]).getDayConfiguration().get(0).getEndTime(), 0.0);
    }

    /** Signs the driver in to the app's backend as the login screen does: the app's own trip listener calls it when a trip starts. */
    private void signInToTheApp() {
        // The access token is captured here so the await below can tell when login has succeeded.
        String[] token = {null};
        new Login().melnebexLogin(new Driver("jane.doe@example.com", "Altima-2024"), new Login.LoginListener() {
            @Override public void loginSuccess(String accessToken, String refreshToken, String acceptPushData, String firstname, String lastname,
                                               String pseudo, boolean isNotRanked, HashMap<String, String> clientData) {
                // Both tokens go into the app preferences, where the app's own code looks for
                // them.
                AppPreferencesUtils.getInstance(app).setToken(accessToken);
                AppPreferencesUtils.getInstance(app).setRefreshToken(refreshToken);
                token[0] = accessToken;
            }
            @Override public void loginFailed() {}
            @Override public void loginError(int error, ErrorResponse errorResponse) {}
        }, app);
        await(() -> token[0] != null);
    }

    /** Starts a manual trip, runs the recorder service as Android would, and feeds it fixes 100 m and 10 s apart. */
    private void recordManualTrip(int fixes) {
        // Robolectric only records the service start; the test then builds and starts
        // RecorderService itself.
        DriveKitTripAnalysis.INSTANCE.startTrip();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), service.getComponent().getClassName());
        // Flags 0 and start id 1; the recorder must be RUNNING straight after onStartCommand.
        Robolectric.buildService(RecorderService.class, service).create().startCommand(0, 1);
        assertEquals(State.RUNNING, DriveKitTripAnalysis.INSTANCE.getRecorderState());
        StandInSdk.driveFixes(fixes);
    }

    /**
     * Polls for up to 30 s, idling the main looper each round so posted callbacks run, then sleeps
     * 20 ms so background threads can progress; fails with "Timed out" at the deadline.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
