// Test host: a device runs the manifest's content providers before Application.onCreate, Robolectric does not. This runs
// the one the app relies on, WorkManager's initialisation (androidx.startup; WorkManager's test form here), then the app's
// own onCreate. robolectric.properties names it as the application. Robolectric makes a new application for each test
// while the SDK's singletons stay, so the previous application's trip listener is removed: a process has one application.
package com.melnebex;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;

public class HostApplication extends MelneBexApplication {

    private static HostApplication previous;

    @Override
    public void onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(this);
        if (previous != null) DriveKitTripAnalysis.INSTANCE.removeTripListener(previous);
        previous = this;
        super.onCreate();
    }
}
