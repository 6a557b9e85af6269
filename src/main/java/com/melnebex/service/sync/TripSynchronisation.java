/*
 * Wraps DriveKit trip fetches behind a callback that takes a success flag. synchronizeAllTrips
 * requests trips for every transportation mode and reports true whatever status comes back.
 * syncAllTripsAfterLogin does that full fetch only when no trip last-update date is stored. It
 * then runs the manual-trip step, which reads its stored date and reports true at once.
 */
package com.melnebex.service.sync;

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.TransportationMode;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;

import java.util.Arrays;

public class TripSynchronisation {

    public interface TripSynchronisationListener {
        void synchronisationFinished(boolean success);
    }

    public void synchronizeAllTrips(final TripSynchronisationListener listener) {
        // The status and trip list are ignored, so the listener always receives true.
        DriveKitDriverData.INSTANCE.getTripsOrderByDateAsc((status, tripList) -> listener.synchronisationFinished(true), SynchronizationType.DEFAULT, Arrays.asList(TransportationMode.values()));
    }

    public void syncAllTripsAfterLogin(final TripSynchronisationListener listener) {
        long lastUpdateDate = DriveKitSharedPreferencesUtils.INSTANCE.getLong("drivekit-trips-last-update-date");
        // A stored value of 0 means no trip sync date is recorded, so all trips are fetched before
        // the manual-trip step.
        if (lastUpdateDate == 0) {
            // The manual-trip step is chained inside the fetch callback, so the listener fires
            // only after the fetch returns.
            DriveKitDriverData.INSTANCE.getTripsOrderByDateAsc((status, tripList) ->
                    syncManualTripsAfterLogin(success -> listener.synchronisationFinished(true)), SynchronizationType.DEFAULT, Arrays.asList(TransportationMode.values()));
        } else {
            syncManualTripsAfterLogin(success -> listener.synchronisationFinished(true));
        }
    }

    private void syncManualTripsAfterLogin(final TripSynchronisationListener listener) {
        DriveKitSharedPreferencesUtils.INSTANCE.getLong("drivekit-manual-trips-last-update-date");
        listener.synchronisationFinished(true);
    }
}
