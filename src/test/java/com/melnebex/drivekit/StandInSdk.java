// Test helper: the SDK joined as the app joins it (initialize, API key, user id) against the stand-in server, the SDK
// events it reports, GPS fixes for a recording trip, and a wait that idles the main looper (where Volley delivers) until a condition holds.
package com.melnebex.drivekit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus;
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus;
import com.melnebex.drivekit.core.networking.DriveKitListener;
import com.melnebex.drivekit.core.networking.RequestError;
import com.melnebex.stubs.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public final class StandInSdk {

    public static final String API_KEY = "altima-standin-key";
    public static final String JANE = "jane.doe@example.com";
    public static final String JOHN = "john.roe@example.com";

    /** The SDK events, as "onConnected", "onAuthenticationError UNAUTHENTICATED", "userIdUpdateStatus UPDATED id" ... */
    public static final class Events implements DriveKitListener {
        public final List<String> received = new CopyOnWriteArrayList<>();

        @Override
        public void onConnected() {
            received.add("onConnected");
        }

        @Override
        public void onDisconnected() {
            received.add("onDisconnected");
        }

        @Override
        public void onAuthenticationError(RequestError errorType) {
            received.add("onAuthenticationError " + errorType);
        }

        @Override
        public void userIdUpdateStatus(UpdateUserIdStatus status, String userId) {
            received.add("userIdUpdateStatus " + status + " " + userId);
        }

        @Override
        public void onAccountDeleted(DeleteAccountStatus status) {
            received.add("onAccountDeleted " + status);
        }
    }

    private StandInSdk() {
    }

    /** The server back to its data files and the SDK initialised afresh, reporting to the returned events. */
    public static Events start() {
        StandInServer.start();
        StandInServer.state().reset();
        Application application = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(application);
        Events events = new Events();
        DriveKit.INSTANCE.initialize(application, events);
        DriveKit.INSTANCE.reset();
        return events;
    }

    /** start(), then the driver logged in through the SDK's queue. */
    public static Events connect(String userId) {
        Events events = start();
        DriveKit.INSTANCE.setApiKey(API_KEY);
        DriveKit.INSTANCE.setUserId(userId);
        waitFor(DriveKit.INSTANCE::isUserConnected);
        return events;
    }

    /** GPS fixes 100 m and 10 s apart, ending now, each delivered on the main looper as the location provider would. */
    public static void driveFixes(int fixes) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        long start = System.currentTimeMillis() - fixes * 10000L;
        for (int i = 0; i < fixes; i++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(48.85 + i * 0.0009);
            location.setLongitude(2.35);
            location.setSpeed(10f);
            location.setAccuracy(5f);
            location.setTime(start + i * 10000L);
            shadowOf(locationManager).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for the stand-in server's answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
