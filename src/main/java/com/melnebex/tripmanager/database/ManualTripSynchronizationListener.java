/*
 * Sync result callback, false when DriveKit fell back to cached trips.
 */
package com.melnebex.tripmanager.database;

public interface ManualTripSynchronizationListener {
    void onSynchronizationSucceed(boolean succeeded);
}
