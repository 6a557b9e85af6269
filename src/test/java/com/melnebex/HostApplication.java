// Test host: a device runs the manifest's content providers before Application.onCreate, Robolectric does not. This runs
// the one the app relies on, WorkManager's initialisation (androidx.startup; WorkManager's test form here), then the app's
// own onCreate. robolectric.properties names it as the application.
package com.melnebex;

import androidx.work.testing.WorkManagerTestInitHelper;

public class HostApplication extends MelneBexApplication {

    @Override
    public void onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(this);
        super.onCreate();
    }
}
